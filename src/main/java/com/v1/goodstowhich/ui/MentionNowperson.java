package com.v1.goodstowhich.ui;

import android.app.Activity;

/**
 * The type of AcctountMention's unused field nowperson; nothing opens it.
 */
public class MentionNowperson extends Activity {
}
