// Stands in for the home screen's AppWidgetService: Robolectric's ShadowAppWidgetManager draws RemoteViews
// posted to a widget id, but drops those posted to a provider (updateAppWidget(ComponentName, views)).
// Like the platform, this posts them to every widget bound to that provider.
package hosts;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class HomeScreenWidgets extends ShadowAppWidgetManager {
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
