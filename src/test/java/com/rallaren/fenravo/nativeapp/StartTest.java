package com.rallaren.fenravo.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void laterRunReachesTheMainScreen() {
		returningUser();
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		settle();
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		settle();
		System.out.println(texts(main.getWindow().getDecorView()));
		assertTrue(intro.isFinishing());
	}
}
