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

    transient String openid;
    transient String salt;
    transient String passHash;
    transient String inviterId;
    transient long lastActive;
}
