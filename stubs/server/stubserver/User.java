// Stand-in for the app's backend (which can't be had): one user account as the server keeps it.
// Gson writes the non-transient fields in this order as the app's UserBean JSON.
package stubserver;

final class User {
    String id;
    String mobile = "";
    String nickname = "";
    String avatar = "";
    int gender = -1;
    String token = "";
    int setpassword = 0;
    String introcode = "";
    String bio = "";
    String birthday = "";
    int age = 0;
    String hometown_city = "";
    String hometown_cityid = "";
    String job = "";
    String job_id = "";
    String character = "";
    String character_id = "";
    int is_vip = 0;
    int is_kefu = 0;
    int real_status = 0;
    int idcard_status = 0;
    // Details the profile editor (api/user/edit) sets; names and ids from api/user/options.
    String audio_bio = "";
    String greet_voice = "";
    String greet_chat = "";
    String tag_ids = "";
    String hobby_ids = "";
    String photo_images = "";
    String height = "";
    String weight = "";
    String waist = "";
    int is_appointment = 0;
    int is_cohabit = 0;
    int is_house = 0;
    String constellation = "";
    String constellation_id = "";
    String education = "";
    String education_id = "";
    String wages = "";
    String wages_id = "";
    String live = "";
    String live_id = "";
    String car = "";
    String car_id = "";
    String stature = "";
    String stature_id = "";
    String chest = "";
    String chest_id = "";
    String marital = "";
    String marital_id = "";
    /** The VIP chat discount (tenths), as api/user/info and the login answers give it. */
    String vip_chat_discount = MineRoutes.VIP_DISCOUNT;

    transient String openid;
    transient String salt;
    transient String passHash;
    transient String inviterId;
    transient long lastActive;
    /** When the account was made (sign-up, or the sample list's order). */
    transient long created;
    /** Gold coins; a new user has none. */
    transient int gold;
    /** Sample users: shown online; others are online while they keep using the app. */
    transient boolean online;
    transient int recommend;
    transient String wealthLevel = "";
    /** Price per minute of a call to this user, in gold. */
    transient int voicePrice = 10;
    transient int videoPrice = 20;
    /** The day (yyyy-MM-dd) this user last used the free video invite. */
    transient String freeVideoDay = "";
    /** Whom the free video invite granted this user a free call to ("" none or used). */
    transient String freeVideoTo = "";
    /** Earnings: diamonds (from calls and gifts) and money (yuan, from diamonds), kept as the app shows them. */
    transient int diamond;
    transient double money;
    /** VIP until (unix seconds, 0 = none). */
    transient long vipEnd;
    /** Own prices (gold): per text message and to unlock the WeChat. */
    transient int chatPrice;
    transient int wxPrice;
    /** Task ids rewarded ("<id>" for newbie tasks, "<id>@<day>" for daily ones). */
    transient java.util.Set<String> rewarded = new java.util.HashSet<>();
    /** Settings and verification (SettingsRoutes). */
    transient int hideAddress;
    transient String truename = "", idcard = "";
    /** Real-person check: "" none, else the photo submitted (review until approved). */
    transient String realPersonImage = "";
    /** Payout accounts by type (alipay, bank): {id, realname, banknumber, bankname}. */
    transient java.util.Map<String, java.util.Map<String, String>> payAccounts = new java.util.HashMap<>();
    /** The day of the last daily check-in and the running count of days. */
    transient String signDay = "";
    transient int signTimes;
}
