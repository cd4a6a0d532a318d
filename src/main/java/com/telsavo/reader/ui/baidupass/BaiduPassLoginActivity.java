/*
 * An activity that declares nothing of its own, so it runs entirely on BaseActivity's behaviour.
 */
package com.telsavo.reader.ui.baidupass;

import com.telsavo.reader.ui.base.BaseActivity;

public class BaiduPassLoginActivity extends BaseActivity {}
