package com.dratevex.android.classes;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.function.BiFunction;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The placeholder layers each fill one cell of a 4x3 grid (landscape art) or a 3x4 grid (portrait
 * art) with a colour of their own: first_2nd is cell 1, secondbis_1st cell 3, third_3rd cell 8, and
 * cell 11 is left clear in every layer, so there the photo shows through.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectAlgorithmTest {

	public static final int GREY = 180;
	public static final int FREE_CELL = 11;

	/** The pixel in the middle of the given layer cell. */
	public static int cell(Bitmap bitmap, int index) {
		int columns = bitmap.getWidth() > bitmap.getHeight() ? 4 : 3;
		int rows = 12 / columns;
		return bitmap.getPixel((2 * (index % columns) + 1) * bitmap.getWidth() / (2 * columns),
				(2 * (index / columns) + 1) * bitmap.getHeight() / (2 * rows));
	}

	public static void assertColor(int red, int green, int blue, int actual) {
		assertEquals(red, Color.red(actual), 3);
		assertEquals(green, Color.green(actual), 3);
		assertEquals(blue, Color.blue(actual), 3);
		assertEquals(255, Color.alpha(actual));
	}

	/** What the first effect makes of a GREY photo: the photo darkened, first_2nd lightened over it. */
	public static void assertFirstEffect(Bitmap result) {
		assertLayer(result, 154, 1, 80, 195, 181);
	}

	/** The photo, GREY before the effect, comes out photoGrey where no layer lies; layerCell shows red, green, blue. */
	private static void assertLayer(Bitmap result, int photoGrey, int layerCell, int red, int green, int blue) {
		assertColor(photoGrey, photoGrey, photoGrey, cell(result, FREE_CELL));
		assertColor(red, green, blue, cell(result, layerCell));
	}

	private static Bitmap photo(int width, int height) {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(GREY, GREY, GREY));
		return photo;
	}

	private static final Resources resources = RuntimeEnvironment.getApplication().getResources();

	/** Each effect, on a landscape and a portrait photo, keeps its size and shows a layer over the photo. */
	private static void assertEffect(BiFunction<Bitmap, Resources, Bitmap> effect, Consumer<Bitmap> layers) {
		for (int[] size : new int[][] { { 120, 90 }, { 90, 120 } }) {
			Bitmap result = effect.apply(photo(size[0], size[1]), resources);
			assertEquals(size[0], result.getWidth());
			assertEquals(size[1], result.getHeight());
			layers.accept(result);
		}
	}

	@Test
	public void firstEffectDarkensThePhotoUnderFirst2nd() {
		assertEffect(EffectAlgorithm::FirstEffect, EffectAlgorithmTest::assertFirstEffect);
	}

	@Test
	public void secondEffectShiftsTwiceAndShowsSecondbis() {
		assertEffect(EffectAlgorithm::SecondEffect, result -> assertLayer(result, 138, 3, 202, 120, 55));
	}

	@Test
	public void thirdEffectKeepsThePhotoWhereNoLayerLies() {
		assertEffect(EffectAlgorithm::ThirdEffect, result -> assertLayer(result, GREY, 8, 0xFB, 0x56, 0x07));
	}
}
