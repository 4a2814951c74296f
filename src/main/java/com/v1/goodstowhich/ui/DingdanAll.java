/*
 * Declares a fragment that adds nothing to its base class, so it shows no view of its own.
 */
package com.v1.goodstowhich.ui;

import android.support.v4.app.Fragment;

public class DingdanAll extends Fragment{

}
