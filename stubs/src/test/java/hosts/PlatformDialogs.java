// Stands in for the device's managed dialogs: Robolectric 4.18.1's ShadowActivity.showDialog calls only
// onCreateDialog(int) and keeps the dialogs in a map of its own, where a device's showDialog calls
// onCreateDialog(int, Bundle). This shadow runs Activity's own showDialog(int, Bundle) (which
// showDialog(int) reaches) and removeDialog(int), so every screen's dialogs take the platform's path.
// Registered for every run by shadows= in src/test/resources/robolectric.properties.
package hosts;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(Activity.class)
public class PlatformDialogs extends ShadowActivity {
	@RealObject
	private Activity activity;

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		return reflector(PlatformActivity.class, activity).showDialog(id, args);
	}

	@Implementation
	protected void removeDialog(int id) {
		reflector(PlatformActivity.class, activity).removeDialog(id);
	}

	@ForType(Activity.class)
	interface PlatformActivity {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void removeDialog(int id);
	}
}
