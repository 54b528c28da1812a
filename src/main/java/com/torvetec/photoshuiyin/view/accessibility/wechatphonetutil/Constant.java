/*
 * Holds public mutable static fields through which screens and services in this package pass task
 * settings, for example a task code, a message text and a photo count set just before WeChat is
 * opened. It also holds one remote MP4 address string for each named feature. Nothing here is
 * final, so any writer overwrites the value for all later readers.
 */
package com.torvetec.photoshuiyin.view.accessibility.wechatphonetutil;

public class Constant
{

    /**
     * Set by WechatNofoldingActivity to the text the user entered, just before WeChat is launched.
     */
    public static String sendingtext;

    public static String wechatId;
    public static int startnumber;
    public static int endnumber;
    public static String sex;
    public static int friendsnumber;
    public static long startstime;
    public static long stoptime;
    public static int timeinterval;
    /**
     * Set by WechatNofoldingActivity to the photo count minus one; for example, one photo gives 0,
     * the same as the initial value.
     */
    public static int powder= 0;
    public static int flag=0;
    /**
     * Set to 29 by WechatForwardActivity and to 25 by WechatNofoldingActivity before each launch;
     * 0 until one of them runs.
     */
    public static int flagstart=0;
    /**
     * Plain non-final strings, so code anywhere can reassign an address for the rest of the
     * process.
     */
    public static String Copy="http://course-media.example/sales/course/Copy.mp4";
    public static String Forward="http://course-media.example/sales/course/Forward.mp4";
    public static String Shorthands="http://course-media.example/sales/course/Shorthands.mp4";
    public static String NoFriend="http://course-media.example/sales/course/NoFriend.mp4";
    public static String Wechatmomentsqr="http://course-media.example/sales/course/Wechatmomentsqr.mp4";
    public static String Chatrecordqr="http://course-media.example/sales/course/Chatrecordqr.mp4";
    public static String GroupFriendsNotice="http://course-media.example/sales/course/GroupFriendsNotice.mp4";
    public static String LabelFriendsNotice="http://course-media.example/sales/course/LabelFriendsNotice.mp4";
    public static String GroupMessage="http://course-media.example/sales/course/GroupMessage.mp4";
    public static String GroupSendAll="http://course-media.example/sales/course/GroupSendAll.mp4";
    public static String GroupSendGroup="http://course-media.example/sales/course/GroupSendGroup.mp4";
    public static String GroupSendLabel="http://course-media.example/sales/course/GroupSendLabel.mp4";
    public static String AddGroupFriends="http://course-media.example/sales/course/AddGroupFriends.mp4";
    public static String AddNearby="http://course-media.example/sales/course/AddNearby.mp4";
    public static String WechatAddGroupChatFriends="http://course-media.example/sales/course/WechatAddGroupChatFriends.mp4";
    public static String Groupfriendsaddlable="http://course-media.example/sales/course/Groupfriendsaddlable.mp4";
    public static String Groupassistant="http://course-media.example/sales/course/Groupassistant.mp4";
    public static String Unreadmessage="http://course-media.example/sales/course/Unreadmessage.mp4";
    public static String Automaticverification="http://course-media.example/sales/course/Automaticverification.mp4";
    public static String Groupexchange="http://course-media.example/sales/course/Groupexchange.mp4";
    public static String nolabeladd="http://course-media.example/sales/course/nolabeladd.mp4";
    public static String labeladdlabel="http://course-media.example/sales/course/labeladdlabel.mp4";
    public static String Friends="http://course-media.example/sales/course/Friends.mp4";
    public static String Sports="http://course-media.example/sales/course/Sports.mp4";
}
