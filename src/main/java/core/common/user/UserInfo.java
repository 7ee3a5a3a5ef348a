/*
 * Plain holder for the logged-in user's openId, name, type and token; the fields stay null, and
 * userType 0, until set, and nothing here checks them.
 */
package core.common.user;

/**
 * 登录用户信息。
 */
public class UserInfo {

    private String openId;
    private String userName;
    private int userType;
    private String token;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
