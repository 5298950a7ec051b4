/*
 * Drives the app from its launcher entry to the login screen, then checks the splash ad on a
 * second start. An API server from ApiTestSupport is started first and stopped in the finally
 * block. The manifest is queried for the launcher activity, which is built with Robolectric, and
 * each activity that screen starts is built in turn, up to five hops. The reached screen's title
 * and a PNG of its decor view are written out before the assertions on login, saved dictionaries
 * and the ad flow.
 */
package com.fenrobex.user.twy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.pub.FileUtil;
import com.fenrobex.user.twy.module.login.activity.LoginActivity;
import com.fenrobex.user.twy.module.login.util.LoginDataUtil;

import apiserver.ApiServer;

/**
 * Starts the app as the launcher does: the stand-in server, then the manifest's launcher activity, following the
 * screens it opens; prints the screen it got to and writes its screenshot to target/app-start.png.
 * Run alone with: mvn test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

	@Test
	public void firstStartSavesDictionariesAndReachesLogin() throws Exception {
		ApiServer server = ApiTestSupport.startServer();
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
			// Exactly one activity in this package must answer MAIN/LAUNCHER, so the one that
			// starts is not ambiguous.
			assertEquals(1, launchers.size());
			// Giving the intent an explicit component lets it be turned into a class both here and
			// for the second launch near the end.
			launch.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
			Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
					.setup().get();
			// Five hops bound the chain, so a screen that keeps starting others cannot loop
			// forever.
			for (int hop = 0; hop < 5; hop++) {
				Intent next = null;
				// Polls for up to 10 seconds in 20 ms steps, idling the main looper each time so
				// posted or delayed work can run and start the next activity; it stops as soon as
				// an intent appears.
				for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
					shadowOf(Looper.getMainLooper()).idle();
					next = shadowOf(screen).getNextStartedActivity();
				}
				// No intent within the time, or an intent without a component, ends the chain, and
				// the current screen is the one reported.
				if (next == null || next.getComponent() == null) {
					break;
				}
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
			}
			View title = screen.findViewById(R.id.title_center_txt);
			System.out.println("App reached " + screen.getClass().getSimpleName() + ", title: "
					+ (title instanceof TextView ? ((TextView) title).getText() : screen.getTitle()));
			View root = screen.getWindow().getDecorView();
			// The qualifiers give a 360x640 dp screen at xhdpi (2x), i.e. 720x1280 px, and NATIVE
			// graphics mode makes draw produce real pixels.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The path is relative to the working directory, and FileOutputStream throws if the
			// target directory does not exist.
			File png = new File("target", "app-start.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
			assertEquals(LoginActivity.class, screen.getClass());
			// The first start must have finished saving every dictionary by the time login is
			// shown.
			assertTrue(LoginDataUtil.getInstance().checkDictFileExists());
			// the splash ad is fetched for the next start, which shows it until its skip text is tapped
			ApiTestSupport.pumpUntil(() -> new File(FileUtil.getMD5FilenameFromUrl(DataModule.getInstance().getLaunchAd())).exists());
			// A fresh instance of the launcher activity, built from the same intent, now finds the
			// cached ad file.
			Activity again = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
					.setup().get();
			ApiTestSupport.pumpUntil(() -> again.findViewById(R.id.adtextview).getVisibility() == View.VISIBLE);
			// Once the skip text is visible, no activity has been started yet: the ad screen stays
			// until the user acts.
			assertNull(shadowOf(again).getNextStartedActivity());
			assertTrue(again.findViewById(R.id.adimageview).isClickable());
			again.findViewById(R.id.adtextview).performClick();
			// Tapping the skip text goes straight to LoginActivity.
			assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Stopping in finally keeps a failed assertion from leaving the server running.
			ApiTestSupport.stopServer(server);
		}
	}
}
