package cn.jj.channel.def;

/**
 * Optional features a channel may offer; the game asks for them by name.
 */
public enum TKChannelSupportTypeEnum {
    SUPPORT_LOGOUT,

    SUPPORT_EXIT_UI
}
