/*
 * An empty abstract Activity subclass adding no behavior of its own.
 */
package com.brivitor.infinitywar.thirdparty.alipay;

import android.app.Activity;

public abstract class AlipayProxyActivity extends Activity {}
