/*
 * Immutable holder that pairs an Android context with the app configuration wherever a Component
 * is expected.
 */
package logging;

import android.content.Context;

import common.Component;

public final class AppContext implements Component
{
    public final Context context;
    public final AppConfig config;

    public AppContext(Context context, AppConfig config)
    {
        this.context = context;
        this.config = config;
    }
}
