/*
 * Accepts powerup links only when stage is present and made entirely of digits, for example
 * stage=12; PageNavigator.start then parses it as an int.
 */
package com.tellenix.contract_impl;

import android.net.Uri;

/**
 * 冲刺的一关：everstar://powerup?stage=关数
 */
class PowerUpBoardChecker implements AppLinkChecker {

    static final String HOST = "powerup";
    static final String PARAM = "stage";

    @Override
    public boolean match(Uri uri) {
        return HOST.equals(uri.getHost()) && uri.getQueryParameter(PARAM) != null && uri.getQueryParameter(PARAM).matches("\\d+");
    }
}
