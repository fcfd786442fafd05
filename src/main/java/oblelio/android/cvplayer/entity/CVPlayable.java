/*
 * Contract for something the player can play: it adds a viewer role and a watch limit to the id
 * and title from VideoInfo.
 */
package oblelio.android.cvplayer.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CVPlayable extends VideoInfo {

    @RoleTypeDef
    int getRoleType();

    long getLimitWatchPosition();

    static final int ROLE_NORMAL = 0;//普通用户
    static final int ROLE_VIP = 1;//vip
    static final int ROLE_UNKNOWN = -1;//未知

    @Retention(RetentionPolicy.SOURCE)
    static @interface RoleTypeDef {

    }


}
