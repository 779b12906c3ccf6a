/*
 * Stand-in for the badge view library (q.rorbin.badgeview), which no registry here serves.
 * Written from this project's callers: a number badge drawn on a bound view.
 */
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    Badge bindTarget(View targetView);

    /** A number above 0 is shown (above 99 as "99+"); 0 or less hides the badge. */
    Badge setBadgeNumber(int badgeNumber);

    /** Gravity.TOP / BOTTOM / START / END / CENTER of the badge in the bound view. */
    Badge setBadgeGravity(int gravity);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setShowShadow(boolean showShadow);
}
