package com.calvetra;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvetra.activity.homeactivity.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: `mvn -q test -Dtest=AppStart`. Starts the shop server stand-in, launches the app's MAIN/LAUNCHER
 * activity, runs splash and guide until HomeActivity shows, prints the texts on screen and writes
 * target/screens/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ShopTestBase {

	@Test
	public void start() throws Exception {
		Activity home = launchToHome();
		assertTrue(home instanceof HomeActivity);
		View root = home.getWindow().getDecorView();
		// A "￥" anywhere in the text tree means goods prices have loaded, not just the empty home
		// layout.
		waitFor("home goods", () -> texts(root, new StringBuilder()).indexOf("￥") >= 0);
		System.out.println("Home shows:\n" + texts(root, new StringBuilder()));
		File out = new File("target/screens/home.png");
		out.getParentFile().mkdirs();
		// A view that has not been laid out measures 0, and createBitmap rejects a zero width or
		// height, so each side is kept at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("Screen written to " + out.getAbsolutePath());
	}

	/** Launches the activity the manifest names as MAIN/LAUNCHER and follows splash (and guide) to HomeActivity. */
	static Activity launchToHome() throws Exception {
		Activity current = start(launcher());
		while (!(current instanceof HomeActivity)) {
			if (current instanceof com.calvetra.startWith.GuidanceMainActivity) {
				((android.support.v4.view.ViewPager) current.findViewById(R.id.viewpager)).setCurrentItem(2);
			}
			// Each hop (splash, guide) gets up to 10000 ms to start the following activity.
			current = next(current, 10000);
		}
		return current;
	}

	/** The MAIN/LAUNCHER intent as the manifest resolves it. */
	static Intent launcher() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) throws if the manifest declares no launcher activity, and takes the first if it
		// declares several.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		return main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
	}

	static StringBuilder texts(View v, StringBuilder sb) {
		// An invisible or gone view is skipped with all its children, so hidden text never reaches
		// the output.
		if (v.getVisibility() != View.VISIBLE) return sb;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
		}
		return sb;
	}
}
