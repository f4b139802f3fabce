// Stand-in for the hybrid-app engine's start activity: a plain Activity whose window holds the page.
package com.uzmap.pkg;

import android.app.Activity;

public class EntranceActivity extends Activity {
}
