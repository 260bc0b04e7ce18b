/* Stand-in for the MobTech SecVerify SDK (not served by any registry): a click on a view the app added to the auth page. */
package com.mob.secverify;

import android.view.View;

public interface CustomViewClickListener {
    void onClick(View view);
}
