/*
 * Resolves whichever activity the manifest marks as the launcher and builds it through
 * Robolectric's full setup lifecycle. It then drains the main looper so posted work has run.
 * Finally it walks the decor view tree, printing one line per CalendarView (its year and month)
 * and per TextView (class name and text).
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drararia.westore.ui.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the phone's launcher would, under Robolectric, and prints what its screen shows.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launcher, 0).activityInfo.name;
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Started " + name);
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view instanceof CalendarView) {
			// CalendarView is tested before the ViewGroup branch, so its children are never
			// visited. Views that are none of the three kinds print nothing.
			System.out.println("Calendar: " + ((CalendarView) view).getYearAndmonth());
		} else if (view instanceof TextView) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
