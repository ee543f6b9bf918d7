/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. The framework service: users, departments, roles and their links, logon and password
 * strategies, functions (menus) with their operations and rights, data-right rules, file volume records, system
 * configuration and per-user configurations, all kept in the platform tables of the stand-in's database. The
 * logins it checks are written into the log service's log.
 */
package com.taltatro.client.common.providers;

import com.taltatro.common.util.ThreeDES;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.FrameworkServicePrx;
import com.taltatro.corba.framework.data.AppConfigCategoryInfo;
import com.taltatro.corba.framework.data.AppConfigDetailInfo;
import com.taltatro.corba.framework.data.CheckValue;
import com.taltatro.corba.framework.data.DeptInfo;
import com.taltatro.corba.framework.data.FuncOperationInfo;
import com.taltatro.corba.framework.data.FunctionInfo;
import com.taltatro.corba.framework.data.GrandValue;
import com.taltatro.corba.framework.data.LoginResult;
import com.taltatro.corba.framework.data.LoginState;
import com.taltatro.corba.framework.data.MachineInfo;
import com.taltatro.corba.framework.data.OperateInfo;
import com.taltatro.corba.framework.data.PasswordStrategyInfo;
import com.taltatro.corba.framework.data.PvolumeInfo;
import com.taltatro.corba.framework.data.RoleInfo;
import com.taltatro.corba.framework.data.RoleRightInfo;
import com.taltatro.corba.framework.data.UserConfig;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.corba.framework.data.UserLogonInfo;
import com.taltatro.corba.pllog.data.LogType;
import com.taltatro.common.utility.ObjectUtility;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

import javax.annotation.PostConstruct;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import static com.taltatro.client.common.providers.PlatformStandInDatabase.error;
import static com.taltatro.client.common.providers.PlatformStandInDatabase.isBlank;
import static com.taltatro.client.common.providers.PlatformStandInDatabase.nullToEmpty;

@Component
public class FrameworkServiceStandIn implements FrameworkServicePrx {

    /**
     * Key of the Triple-DES text kept in PLUSER.PLPASSWORD: the key the program's own password check uses with
     * its ThreeDES class (frameworkcore SmUserQueryServiceImpl of 002), so that check and this one agree.
     */
    private static final String PASSWORD_KEY = "YOUR_3DES_KEY";

    /** Parent id of the first-level business modules. */
    private static final String MODULE_ROOT = "business";

    /** Parent id of the first-level system modules. */
    private static final String SYSTEM_ROOT = "system";

    /** Names of the two root nodes that the program's module configuration service sends instead of their ids. */
    private static final String MODULE_NODE = "modelManagmentNode";

    private static final String SYSTEM_NODE = "systemManagmentNode";

    /** Names of the three management roles (system, security and audit administrator). */
    private static final List<String> THREE_ADMIN_ROLES = Arrays.asList("系统管理员", "安全管理员", "审计管理员");

    private static final long DAY = 24L * 60L * 60L * 1000L;

    private final PlatformStandInDatabase db;

    private final PlatformObjectStore store;

    private final LogServiceStandIn logs;

    public FrameworkServiceStandIn(PlatformStandInDatabase db, PlatformObjectStore store, LogServiceStandIn logs) {
        this.db = db;
        this.store = store;
        this.logs = logs;
    }

    @PostConstruct
    void register() {
        WebServiceProvider.register(FrameworkServicePrx.class, this);
    }

    // ================================================================== helpers

    private static String textColumn(ResultSet rs, String column) throws SQLException {
        return PlatformStandInDatabase.text(rs.getObject(column));
    }

    private static long longColumn(ResultSet rs, String column) throws SQLException {
        return rs.getLong(column);
    }

    private static short shortColumn(ResultSet rs, String column) throws SQLException {
        return rs.getShort(column);
    }

    private static boolean flagColumn(ResultSet rs, String column) throws SQLException {
        return rs.getLong(column) == 1L;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String newId() {
        return ObjectUtility.getNewObjectID36();
    }

    private static String who(UserEntityInfo entity, String fallback) {
        if (entity != null && !isBlank(entity.userName)) {
            return entity.userName;
        }
        return !isBlank(fallback) ? fallback : PlatformStandInDatabase.currentUser();
    }

    private static String[] nonBlank(String[] values) {
        Set<String> set = new LinkedHashSet<>();
        if (values != null) {
            for (String value : values) {
                if (!isBlank(value)) {
                    set.add(value.trim());
                }
            }
        }
        return set.toArray(new String[0]);
    }

    private static String marks(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "?" : ", ?");
        }
        return sb.toString();
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /** The platform's answer for one thing that is not there: a struct whose text fields are empty. */
    private static <T> T empty(Class<T> type) {
        try {
            T struct = type.getDeclaredConstructor().newInstance();
            for (java.lang.reflect.Field field : type.getFields()) {
                if (!java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                    field.set(struct, "");
                }
            }
            return struct;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ================================================================== passwords

    /** The text kept in PLUSER.PLPASSWORD for the password. */
    static String encrypt(String password) {
        ThreeDES des = new ThreeDES();
        des.getKey(PASSWORD_KEY);
        return des.getEncString(nullToEmpty(password));
    }

    /**
     * The password back from its kept text (the struct hands out the password itself, which the program compares
     * with what a user types). Undoes the program's ThreeDES class: DESede/ECB/PKCS5Padding, key = the first 24
     * bytes of the SHA-256 digest of the key text, Base64 text. "" when the text cannot be read.
     */
    static String decrypt(String stored) {
        if (isBlank(stored)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(PASSWORD_KEY.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 24), "DESede"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(stored)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    /** "" when the password meets the strategy, else what it misses. */
    private static String checkPassword(PasswordStrategyInfo strategy, String password) {
        if (strategy == null) {
            return "";
        }
        String pwd = nullToEmpty(password);
        if (strategy.passwordLen > 0 && pwd.length() < strategy.passwordLen) {
            return "密码长度不能小于" + strategy.passwordLen + "位";
        }
        if (strategy.passwordMaxLen > 0 && pwd.length() > strategy.passwordMaxLen) {
            return "密码长度不能大于" + strategy.passwordMaxLen + "位";
        }
        int allowed = strategy.charTypes;
        int used = 0;
        for (char c : pwd.toCharArray()) {
            used |= Character.isDigit(c) ? 1 : Character.isLowerCase(c) ? 2 : Character.isUpperCase(c) ? 4 : 8;
        }
        if (allowed != 0 && (used & ~allowed) != 0) {
            return "密码含有密码策略不允许的字符种类";
        }
        if (Integer.bitCount(allowed != 0 ? used & allowed : used) < strategy.requiredType) {
            return "密码至少要含有" + strategy.requiredType + "种字符";
        }
        return "";
    }

    // ================================================================== users

    private static final String USER_COLUMNS = "U.PLUID, U.PLUSERNAME, U.PLPASSWORD, U.PLTRUENAME, U.PLSPECIALTIES, U.PLEMAIL,"
            + " U.PLDESC, U.PLUSERTYPE, U.PLSTATUS, U.PLSECRETGRADE, U.PLISDEPTLEADER, U.PLPHOTO, U.PLGRANTOR,"
            + " U.PLPWDUPDATETIME, U.PLCREATEUSER, U.PLCREATETIME, U.PLUPDATEUSER, U.PLUPDATETIME";

    private static final RowMapper<UserInfo> USER = (rs, i) -> {
        UserInfo u = new UserInfo();
        u.id = textColumn(rs, "PLUID");
        u.userName = textColumn(rs, "PLUSERNAME");
        u.pwd = decrypt(textColumn(rs, "PLPASSWORD"));
        u.trueName = textColumn(rs, "PLTRUENAME");
        u.specialties = textColumn(rs, "PLSPECIALTIES");
        u.email = textColumn(rs, "PLEMAIL");
        u.desc = textColumn(rs, "PLDESC");
        u.userType = shortColumn(rs, "PLUSERTYPE");
        u.status = shortColumn(rs, "PLSTATUS");
        u.secretGrade = rs.getInt("PLSECRETGRADE");
        u.isDeptLeader = isBlank(textColumn(rs, "PLISDEPTLEADER")) ? "0" : textColumn(rs, "PLISDEPTLEADER");
        u.photo = textColumn(rs, "PLPHOTO");
        u.grantor = textColumn(rs, "PLGRANTOR");
        u.pwdUpdateTime = longColumn(rs, "PLPWDUPDATETIME");
        u.createUser = textColumn(rs, "PLCREATEUSER");
        u.createTime = longColumn(rs, "PLCREATETIME");
        u.updateUser = textColumn(rs, "PLUPDATEUSER");
        u.updateTime = longColumn(rs, "PLUPDATETIME");
        return u;
    };

    private UserInfo[] users(String where, Object... args) throws PLException {
        List<UserInfo> list = db.select("SELECT " + USER_COLUMNS + " FROM PLUSER U" + (where == null ? "" : " WHERE " + where)
                + " ORDER BY U.PLUSERNAME", USER, args);
        return list.toArray(new UserInfo[0]);
    }

    private UserInfo userByName(String userName) throws PLException {
        return isBlank(userName) ? null : first(Arrays.asList(users("U.PLUSERNAME = ?", userName.trim())));
    }

    private UserInfo userByOid(String oid) throws PLException {
        return isBlank(oid) ? null : first(Arrays.asList(users("U.PLUID = ?", oid.trim())));
    }

    private static UserInfo orEmpty(UserInfo user) {
        if (user != null) {
            return user;
        }
        UserInfo empty = empty(UserInfo.class);
        empty.isDeptLeader = "0";
        return empty;
    }

    private void ensureLogonRow(String userOid) throws PLException {
        db.execute("INSERT INTO PLLOGONINFO (PLUSERID, PLWRONGNUM) SELECT ?, 0 FROM DUAL"
                + " WHERE NOT EXISTS (SELECT 1 FROM PLLOGONINFO WHERE PLUSERID = ?)", userOid, userOid);
    }

    /**
     * Checks the user's password. Unknown user or wrong password: Error (auxInfo: tries left before the lock);
     * stopped user: Freeze; too many wrong passwords: Locked (auxInfo: minutes left) until the strategy's lock time
     * has passed. With the right password: InitialPW (never changed), PWPolicyUpdated (no longer meets the strategy),
     * PWExpired, PWWillExpire (auxInfo: days left) or Success, each with a new token.
     */
    @Override
    public LoginResult checkLogin(String userName, String password, MachineInfo machine) throws PLException {
        LoginResult result = check(userName, password, machine);
        logs.write(LogType.Login, userName, machine == null ? "" : machine.machine, "", "登录", result.state.name(), "");
        return result;
    }

    /** The check of {@link #checkLogin}, which also writes it into the log. */
    private LoginResult check(String userName, String password, MachineInfo machine) throws PLException {
        LoginResult result = new LoginResult();
        result.state = LoginState.Error;
        result.token = "";
        List<String[]> rows = db.select("SELECT PLUID, PLPASSWORD, PLSTATUS, PLPWDUPDATETIME FROM PLUSER WHERE PLUSERNAME = ?",
                nullToEmpty(userName).trim()).values;
        if (rows.isEmpty()) {
            return result;
        }
        String oid = rows.get(0)[0];
        String stored = rows.get(0)[1];
        if ("1".equals(rows.get(0)[2])) {
            result.state = LoginState.Freeze;
            return result;
        }
        long pwdUpdateTime = isBlank(rows.get(0)[3]) ? 0L : Long.parseLong(rows.get(0)[3]);
        PasswordStrategyInfo strategy = strategyOfUser(oid);
        int retry = strategy == null ? 0 : strategy.retryTime;
        long lockMinutes = strategy == null ? 0 : strategy.lockTime;
        ensureLogonRow(oid);
        String[] logon = db.select("SELECT PLWRONGNUM, PLWRONGTIME FROM PLLOGONINFO WHERE PLUSERID = ?", oid).values.get(0);
        long wrong = isBlank(logon[0]) ? 0 : Long.parseLong(logon[0]);
        long wrongTime = isBlank(logon[1]) ? 0 : Long.parseLong(logon[1]);
        long now = now();
        if (retry > 0 && wrong >= retry) {
            long lockedFor = now - wrongTime;
            if (lockMinutes > 0 && lockedFor >= lockMinutes * 60000L) {
                wrong = 0;
                db.execute("UPDATE PLLOGONINFO SET PLWRONGNUM = 0 WHERE PLUSERID = ?", oid);
            } else {
                result.state = LoginState.Locked;
                result.auxInfo = lockMinutes <= 0 ? 0 : (lockMinutes * 60000L - lockedFor + 59999L) / 60000L;
                return result;
            }
        }
        if (!encrypt(password).equals(stored)) {
            wrong++;
            db.execute("UPDATE PLLOGONINFO SET PLWRONGNUM = ?, PLWRONGTIME = ? WHERE PLUSERID = ?", wrong, now, oid);
            if (retry > 0 && wrong >= retry) {
                result.state = LoginState.Locked;
                result.auxInfo = lockMinutes;
            } else {
                result.auxInfo = retry > 0 ? retry - wrong : 0;
            }
            return result;
        }
        db.execute("UPDATE PLLOGONINFO SET PLWRONGNUM = 0 WHERE PLUSERID = ?", oid);
        result.token = UUID.randomUUID().toString().replace("-", "");
        result.state = LoginState.Success;
        if (pwdUpdateTime <= 0) {
            result.state = LoginState.InitialPW;
        } else if (!checkPassword(strategy, password).isEmpty()) {
            result.state = LoginState.PWPolicyUpdated;
        } else if (strategy != null && strategy.overdueDay > 0) {
            long days = (now - pwdUpdateTime) / DAY;
            long left = strategy.overdueDay - days;
            if (left <= 0) {
                result.state = LoginState.PWExpired;
            } else if (strategy.remideDay > 0 && left <= strategy.remideDay) {
                result.state = LoginState.PWWillExpire;
                result.auxInfo = left;
            }
        }
        return result;
    }

    /** A successful logon clears the wrong-password count and records the time; a failed one counts up. */
    @Override
    public boolean updateLogonInfo(String userOid, boolean success) throws PLException {
        if (isBlank(userOid)) {
            return false;
        }
        ensureLogonRow(userOid);
        if (success) {
            db.execute("UPDATE PLLOGONINFO SET PLWRONGNUM = 0, PLLOGONTIME = CURRENT_TIMESTAMP WHERE PLUSERID = ?", userOid);
        } else {
            db.execute("UPDATE PLLOGONINFO SET PLWRONGNUM = NVL(PLWRONGNUM, 0) + 1, PLWRONGTIME = ? WHERE PLUSERID = ?", now(), userOid);
        }
        return true;
    }

    @Override
    public UserLogonInfo fetchUserLogonObj(String userOid) throws PLException {
        UserLogonInfo info = new UserLogonInfo();
        info.plWrongNum = (int) db.number("SELECT PLWRONGNUM FROM PLLOGONINFO WHERE PLUSERID = ?", nullToEmpty(userOid));
        return info;
    }

    @Override
    public long getSystemTime() throws PLException {
        return now();
    }

    /** The value of the configuration key ("" when there is none). */
    @Override
    public String getConfigValue(String key) throws PLException {
        List<String[]> rows = db.select("SELECT PLVALUE FROM PLAPPCONFIGDETAIL WHERE PLKEY = ?", nullToEmpty(key)).values;
        return rows.isEmpty() ? "" : rows.get(0)[0];
    }

    @Override
    public UserInfo fetchUserInfoByName(String userName) throws PLException {
        return orEmpty(userByName(userName));
    }

    @Override
    public UserInfo[] fetchUserInfoByNames(String[] userNames) throws PLException {
        List<UserInfo> list = new ArrayList<>();
        for (String name : nonBlank(userNames)) {
            UserInfo user = userByName(name);
            if (user != null) {
                list.add(user);
            }
        }
        return list.toArray(new UserInfo[0]);
    }

    @Override
    public UserInfo getUserObjectByUserName(String userName) throws PLException {
        return orEmpty(userByName(userName));
    }

    @Override
    public UserInfo getUserObjectByoid(String userOid) throws PLException {
        return orEmpty(userByOid(userOid));
    }

    @Override
    public UserInfo[] getUserObjectByoids(String[] userOids) throws PLException {
        List<UserInfo> list = new ArrayList<>();
        for (String oid : nonBlank(userOids)) {
            UserInfo user = userByOid(oid);
            if (user != null) {
                list.add(user);
            }
        }
        return list.toArray(new UserInfo[0]);
    }

    @Override
    public UserInfo[] fetchUserInfo() throws PLException {
        return users(null);
    }

    /** All users except those holding one of the three management roles. */
    @Override
    public UserInfo[] fetchUserInfoWithOutSanYuan() throws PLException {
        return users("U.PLUID NOT IN (SELECT UR.PLUSERUID FROM PLUSERROLE UR JOIN PLROLE R ON R.PLUID = UR.PLROLEUID"
                + " WHERE R.PLNAME IN (" + marks(THREE_ADMIN_ROLES.size()) + "))", THREE_ADMIN_ROLES.toArray());
    }

    @Override
    public UserInfo[] fetchUserInfoByType(short userType) throws PLException {
        return users("U.PLUSERTYPE = ?", userType);
    }

    /** The users holding the role. */
    @Override
    public UserInfo[] fetchUserInfoByRoleId(String roleId, short roleType) throws PLException {
        return users("U.PLUID IN (SELECT PLUSERUID FROM PLUSERROLE WHERE PLROLEUID = ?)", nullToEmpty(roleId));
    }

    @Override
    public UserInfo[] getUserByDeptId(String deptId) throws PLException {
        return users("U.PLUID IN (SELECT PLUSERUID FROM PLUSERDEPT WHERE PLDEPTUID = ?)", nullToEmpty(deptId));
    }

    /** Condition of the user list: true name and user name contain the texts; department and role as given. */
    private static String userCondition(String name, String userName, String deptId, String roleId, List<Object> args) {
        List<String> parts = new ArrayList<>();
        if (!isBlank(name)) {
            parts.add("U.PLTRUENAME LIKE ?");
            args.add("%" + name.trim() + "%");
        }
        if (!isBlank(userName)) {
            parts.add("U.PLUSERNAME LIKE ?");
            args.add("%" + userName.trim() + "%");
        }
        if (!isBlank(deptId)) {
            parts.add("U.PLUID IN (SELECT PLUSERUID FROM PLUSERDEPT WHERE PLDEPTUID = ?)");
            args.add(deptId.trim());
        }
        if (!isBlank(roleId)) {
            parts.add("U.PLUID IN (SELECT PLUSERUID FROM PLUSERROLE WHERE PLROLEUID = ?)");
            args.add(roleId.trim());
        }
        return parts.isEmpty() ? null : String.join(" AND ", parts);
    }

    /**
     * One page (pageNo from 1; pageSize 0 or less: all) of the users matching the conditions, by true name.
     * loginUserName names the caller; the stand-in applies no per-caller visibility rule.
     */
    @Override
    public UserInfo[] fetchUserInfoByCondition(String name, String userName, String deptId, String roleId, String loginUserName,
                                               int pageNo, int pageSize) throws PLException {
        List<Object> args = new ArrayList<>();
        String where = userCondition(name, userName, deptId, roleId, args);
        String sql = "SELECT " + USER_COLUMNS + " FROM PLUSER U" + (where == null ? "" : " WHERE " + where)
                + " ORDER BY U.PLTRUENAME, U.PLUSERNAME";
        if (pageSize > 0) {
            sql += " OFFSET " + ((long) (Math.max(pageNo, 1) - 1) * pageSize) + " ROWS FETCH NEXT " + pageSize + " ROWS ONLY";
        }
        return db.select(sql, USER, args.toArray()).toArray(new UserInfo[0]);
    }

    @Override
    public long getUserTotalByCondition(String name, String userName, String deptId, String roleId, String loginUserName) throws PLException {
        List<Object> args = new ArrayList<>();
        String where = userCondition(name, userName, deptId, roleId, args);
        return db.number("SELECT COUNT(*) FROM PLUSER U" + (where == null ? "" : " WHERE " + where), args.toArray());
    }

    /** Stores a new user (keeping a given id) with a cleared logon record; its id. User names are unique. */
    @Override
    public String saveUser(UserInfo user, UserEntityInfo userEntity) throws PLException {
        if (user == null || isBlank(user.userName)) {
            throw error("noUserName", "The user has no user name");
        }
        if (userByName(user.userName) != null) {
            throw error("userNameExists", "The user name " + user.userName + " is taken");
        }
        String oid = isBlank(user.id) ? newId() : user.id.trim();
        long now = now();
        String by = who(userEntity, user.createUser);
        db.execute("INSERT INTO PLUSER (PLUID, PLUSERNAME, PLPASSWORD, PLTRUENAME, PLSPECIALTIES, PLEMAIL, PLDESC, PLUSERTYPE,"
                        + " PLSTATUS, PLSECRETGRADE, PLISDEPTLEADER, PLPHOTO, PLGRANTOR, PLPWDUPDATETIME, PLCREATEUSER,"
                        + " PLCREATETIME, PLUPDATEUSER, PLUPDATETIME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                oid, user.userName.trim(), encrypt(user.pwd), nullToEmpty(user.trueName), nullToEmpty(user.specialties), nullToEmpty(user.email), nullToEmpty(user.desc),
                user.userType, user.status, user.secretGrade, isBlank(user.isDeptLeader) ? "0" : user.isDeptLeader, nullToEmpty(user.photo),
                nullToEmpty(user.grantor), user.pwdUpdateTime, by, user.createTime > 0 ? user.createTime : now,
                firstNonBlank(user.updateUser, by), now);
        ensureLogonRow(oid);
        user.id = oid;
        return oid;
    }

    private static String firstNonBlank(String a, String b) {
        return isBlank(a) ? nullToEmpty(b) : a;
    }

    /** Writes the user's fields; the password only when it differs from the kept one. False for an unknown user. */
    @Override
    public boolean updateUser(UserInfo user, UserEntityInfo userEntity) throws PLException {
        if (user == null || isBlank(user.id)) {
            throw error("noUserOid", "The user has no id");
        }
        List<String[]> rows = db.select("SELECT PLUSERNAME, PLPASSWORD FROM PLUSER WHERE PLUID = ?", user.id).values;
        if (rows.isEmpty()) {
            return false;
        }
        String userName = isBlank(user.userName) ? rows.get(0)[0] : user.userName.trim();
        if (!userName.equals(rows.get(0)[0]) && userByName(userName) != null) {
            throw error("userNameExists", "The user name " + userName + " is taken");
        }
        String password = rows.get(0)[1];
        if (!isBlank(user.pwd) && !encrypt(user.pwd).equals(password)) {
            password = encrypt(user.pwd);
        }
        return db.execute("UPDATE PLUSER SET PLUSERNAME = ?, PLPASSWORD = ?, PLTRUENAME = ?, PLSPECIALTIES = ?, PLEMAIL = ?,"
                        + " PLDESC = ?, PLUSERTYPE = ?, PLSTATUS = ?, PLSECRETGRADE = ?, PLISDEPTLEADER = ?, PLPHOTO = ?,"
                        + " PLGRANTOR = ?, PLPWDUPDATETIME = ?, PLUPDATEUSER = ?, PLUPDATETIME = ? WHERE PLUID = ?",
                userName, password, nullToEmpty(user.trueName), nullToEmpty(user.specialties), nullToEmpty(user.email), nullToEmpty(user.desc), user.userType,
                user.status, user.secretGrade, isBlank(user.isDeptLeader) ? "0" : user.isDeptLeader, nullToEmpty(user.photo),
                nullToEmpty(user.grantor), user.pwdUpdateTime, who(userEntity, user.updateUser), now(), user.id) > 0;
    }

    /** Deletes the users with their role, department, strategy, volume and logon records. */
    @Override
    public boolean deleteUser(String[] userOids, UserEntityInfo userEntity) throws PLException {
        for (String oid : nonBlank(userOids)) {
            db.execute("DELETE FROM PLUSERROLE WHERE PLUSERUID = ?", oid);
            db.execute("DELETE FROM PLUSERDEPT WHERE PLUSERUID = ?", oid);
            db.execute("DELETE FROM PLUSERPASSWORDSTRATEGY WHERE PLUSERUID = ?", oid);
            db.execute("DELETE FROM PLPVOLUMEUSER WHERE PLUSERUID = ?", oid);
            db.execute("DELETE FROM PLLOGONINFO WHERE PLUSERID = ?", oid);
            db.execute("DELETE FROM PLUSER WHERE PLUID = ?", oid);
        }
        return true;
    }

    /** Stops (status 1) or restarts (status 0) the users. */
    @Override
    public boolean stopUsers(String[] userOids, boolean stop, UserEntityInfo userEntity) throws PLException {
        for (String oid : nonBlank(userOids)) {
            db.execute("UPDATE PLUSER SET PLSTATUS = ?, PLUPDATEUSER = ?, PLUPDATETIME = ? WHERE PLUID = ?",
                    stop ? 1 : 0, who(userEntity, ""), now(), oid);
        }
        return true;
    }

    // ================================================================== departments

    private static final String DEPT_COLUMNS = "PLUID, PLNAME, PLNUM, PLCODE, PLSPECIALTIES, PLSTATUS, PLPARENTUID, PLDESC,"
            + " PLCREATEUSER, PLCREATETIME, PLUPDATEUSER, PLUPDATETIME";

    private static final RowMapper<DeptInfo> DEPT = (rs, i) -> {
        DeptInfo d = new DeptInfo();
        d.id = textColumn(rs, "PLUID");
        d.name = textColumn(rs, "PLNAME");
        d.num = textColumn(rs, "PLNUM");
        d.code = textColumn(rs, "PLCODE");
        d.specialties = textColumn(rs, "PLSPECIALTIES");
        d.status = shortColumn(rs, "PLSTATUS");
        d.description = textColumn(rs, "PLDESC");
        d.parentId = textColumn(rs, "PLPARENTUID");
        d.createUser = textColumn(rs, "PLCREATEUSER");
        d.createTime = longColumn(rs, "PLCREATETIME");
        d.updateUser = textColumn(rs, "PLUPDATEUSER");
        d.updateTime = longColumn(rs, "PLUPDATETIME");
        return d;
    };

    private DeptInfo[] depts(String where, Object... args) throws PLException {
        return db.select("SELECT " + DEPT_COLUMNS + " FROM PLDEPT WHERE " + where + " ORDER BY PLNAME", DEPT, args)
                .toArray(new DeptInfo[0]);
    }

    private DeptInfo deptById(String id) throws PLException {
        return isBlank(id) ? null : first(Arrays.asList(depts("PLUID = ?", id.trim())));
    }

    /** The departments at the top (without a parent). */
    @Override
    public DeptInfo[] fetchDepartmentInfo() throws PLException {
        return depts("PLPARENTUID IS NULL OR PLPARENTUID NOT IN (SELECT PLUID FROM PLDEPT)");
    }

    @Override
    public DeptInfo fetchDepartmentInfoById(String deptId) throws PLException {
        DeptInfo dept = deptById(deptId);
        return dept != null ? dept : empty(DeptInfo.class);
    }

    /** The departments directly under the parent (the top ones for a blank parent). */
    @Override
    public DeptInfo[] fetchDepartmentInfoByParentId(String parentId) throws PLException {
        return isBlank(parentId) ? fetchDepartmentInfo() : depts("PLPARENTUID = ?", parentId.trim());
    }

    /** The department and the departments above it, nearest first. */
    @Override
    public DeptInfo[] fetchDepartmentInfosBySonId(String deptId) throws PLException {
        List<DeptInfo> chain = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        DeptInfo dept = deptById(deptId);
        while (dept != null && seen.add(dept.id)) {
            chain.add(dept);
            dept = deptById(dept.parentId);
        }
        return chain.toArray(new DeptInfo[0]);
    }

    /** The user's department (an empty struct when the user has none). */
    @Override
    public DeptInfo fetchDeptByUserId(String userOid) throws PLException {
        DeptInfo[] found = depts("PLUID IN (SELECT PLDEPTUID FROM PLUSERDEPT WHERE PLUSERUID = ?)", nullToEmpty(userOid));
        return found.length > 0 ? found[0] : empty(DeptInfo.class);
    }

    /** Stores a new department (keeping a given id); its id. */
    @Override
    public String saveDepartment(DeptInfo dept, UserEntityInfo userEntity) throws PLException {
        if (dept == null || isBlank(dept.name)) {
            throw error("noDeptName", "The department has no name");
        }
        String id = isBlank(dept.id) ? newId() : dept.id.trim();
        long now = now();
        String by = who(userEntity, dept.createUser);
        db.execute("INSERT INTO PLDEPT (PLUID, PLNAME, PLNUM, PLCODE, PLSPECIALTIES, PLSTATUS, PLPARENTUID, PLDESC, PLLICENSORS,"
                        + " PLCREATEUSER, PLCREATETIME, PLUPDATEUSER, PLUPDATETIME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                id, dept.name, nullToEmpty(dept.num), nullToEmpty(dept.code), nullToEmpty(dept.specialties), dept.status, nullToEmpty(dept.parentId),
                nullToEmpty(dept.description), by, by, dept.createTime > 0 ? dept.createTime : now, firstNonBlank(dept.updateUser, by), now);
        dept.id = id;
        return id;
    }

    @Override
    public boolean updateDepartment(DeptInfo dept, UserEntityInfo userEntity) throws PLException {
        if (dept == null || isBlank(dept.id)) {
            throw error("noDeptOid", "The department has no id");
        }
        return db.execute("UPDATE PLDEPT SET PLNAME = ?, PLNUM = ?, PLCODE = ?, PLSPECIALTIES = ?, PLSTATUS = ?, PLPARENTUID = ?,"
                        + " PLDESC = ?, PLUPDATEUSER = ?, PLUPDATETIME = ? WHERE PLUID = ?",
                dept.name, nullToEmpty(dept.num), nullToEmpty(dept.code), nullToEmpty(dept.specialties), dept.status, nullToEmpty(dept.parentId),
                nullToEmpty(dept.description), who(userEntity, dept.updateUser), now(), dept.id) > 0;
    }

    /** Deletes the departments, the departments under them and their user links. */
    @Override
    public boolean deleteDepartment(String[] deptIds, UserEntityInfo userEntity) throws PLException {
        for (String id : nonBlank(deptIds)) {
            for (DeptInfo child : depts("PLPARENTUID = ?", id)) {
                deleteDepartment(new String[]{child.id}, userEntity);
            }
            db.execute("DELETE FROM PLUSERDEPT WHERE PLDEPTUID = ?", id);
            db.execute("DELETE FROM PLDEPT WHERE PLUID = ?", id);
        }
        return true;
    }

    /** Puts the users into the department (a user is in one department). */
    @Override
    public boolean saveRighForDept(String deptId, String[] userOids, UserEntityInfo userEntity) throws PLException {
        if (isBlank(deptId)) {
            throw error("noDeptOid", "No department given");
        }
        for (String oid : nonBlank(userOids)) {
            db.execute("DELETE FROM PLUSERDEPT WHERE PLUSERUID = ?", oid);
            db.execute("INSERT INTO PLUSERDEPT (PLUSERUID, PLDEPTUID) VALUES (?, ?)", oid, deptId.trim());
        }
        return true;
    }

    // ================================================================== roles and rights

    /** A role's type (0 management, 1 business, as the program sends it) is PLTYPE 1 or 2, as the program's SQL reads it. */
    private static final RowMapper<RoleInfo> ROLE = (rs, i) -> {
        RoleInfo r = new RoleInfo();
        r.id = textColumn(rs, "PLUID");
        r.name = textColumn(rs, "PLNAME");
        r.description = textColumn(rs, "PLDESC");
        r.type = (short) (shortColumn(rs, "PLTYPE") - 1);
        r.grantor = textColumn(rs, "PLLICENSORS");
        r.createUser = textColumn(rs, "PLCREATEUSER");
        r.createTime = longColumn(rs, "PLCREATETIME");
        r.updateUser = textColumn(rs, "PLUPDATEUSER");
        r.updateTime = longColumn(rs, "PLUPDATETIME");
        return r;
    };

    private RoleInfo[] roles(String where, Object... args) throws PLException {
        return db.select("SELECT PLUID, PLNAME, PLDESC, PLTYPE, PLLICENSORS, PLCREATEUSER, PLCREATETIME, PLUPDATEUSER, PLUPDATETIME"
                + " FROM PLROLE" + (where == null ? "" : " WHERE " + where) + " ORDER BY PLNAME", ROLE, args).toArray(new RoleInfo[0]);
    }

    @Override
    public RoleInfo[] fetchRoleInfo() throws PLException {
        return roles(null);
    }

    @Override
    public RoleInfo fetchRoleInfoById(String roleId) throws PLException {
        RoleInfo[] found = roles("PLUID = ?", nullToEmpty(roleId));
        return found.length > 0 ? found[0] : empty(RoleInfo.class);
    }

    @Override
    public RoleInfo[] fetchRoleInfoByUserId(String userOid) throws PLException {
        return roles("PLUID IN (SELECT PLROLEUID FROM PLUSERROLE WHERE PLUSERUID = ?)", nullToEmpty(userOid));
    }

    /** The roles the user's type manages: management roles (type 0) for a super administrator, else business roles (1). */
    @Override
    public RoleInfo[] fetchRoleInfoByUserType(String userName) throws PLException {
        UserInfo user = userByName(userName);
        if (user == null) {
            return new RoleInfo[0];
        }
        return roles("PLTYPE = ?", user.userType == 0 ? 1 : 2);
    }

    @Override
    public String saveRole(RoleInfo role, UserEntityInfo userEntity) throws PLException {
        return saveRole(role, userEntity, null);
    }

    /** Stores a new role (keeping a given id; names are unique) and gives it the users; its id. */
    @Override
    public String saveRole(RoleInfo role, UserEntityInfo userEntity, String[] userOids) throws PLException {
        if (role == null || isBlank(role.name)) {
            throw error("noRoleName", "The role has no name");
        }
        if (roles("PLNAME = ?", role.name).length > 0) {
            throw error("roleNameExists", "The role name " + role.name + " is taken");
        }
        String id = isBlank(role.id) ? newId() : role.id.trim();
        long now = now();
        String by = who(userEntity, role.createUser);
        db.execute("INSERT INTO PLROLE (PLUID, PLNAME, PLDESC, PLTYPE, PLLICENSORS, PLCREATEUSER, PLCREATETIME, PLUPDATEUSER,"
                        + " PLUPDATETIME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                id, role.name, nullToEmpty(role.description), role.type + 1, firstNonBlank(role.grantor, by), by,
                role.createTime > 0 ? role.createTime : now, firstNonBlank(role.updateUser, by), now);
        for (String oid : nonBlank(userOids)) {
            db.execute("INSERT INTO PLUSERROLE (PLUSERUID, PLROLEUID) VALUES (?, ?)", oid, id);
        }
        role.id = id;
        return id;
    }

    @Override
    public boolean updateRole(RoleInfo role, UserEntityInfo userEntity) throws PLException {
        if (role == null || isBlank(role.id)) {
            throw error("noRoleOid", "The role has no id");
        }
        return db.execute("UPDATE PLROLE SET PLNAME = ?, PLDESC = ?, PLTYPE = ?, PLUPDATEUSER = ?, PLUPDATETIME = ? WHERE PLUID = ?",
                role.name, nullToEmpty(role.description), role.type + 1, who(userEntity, role.updateUser), now(), role.id) > 0;
    }

    /** Deletes the roles with their user links and rights. */
    @Override
    public boolean deleteRole(String[] roleIds, UserEntityInfo userEntity) throws PLException {
        for (String id : nonBlank(roleIds)) {
            db.execute("DELETE FROM PLUSERROLE WHERE PLROLEUID = ?", id);
            db.execute("DELETE FROM PLROLERIGHT WHERE PLROLEOID = ?", id);
            db.execute("DELETE FROM PLROLE WHERE PLUID = ?", id);
        }
        return true;
    }

    /** Makes the users the members of the role (replacing its members). */
    @Override
    public boolean saveRight(String roleId, String[] userOids, UserEntityInfo userEntity) throws PLException {
        if (isBlank(roleId)) {
            throw error("noRoleOid", "No role given");
        }
        db.execute("DELETE FROM PLUSERROLE WHERE PLROLEUID = ?", roleId.trim());
        for (String oid : nonBlank(userOids)) {
            db.execute("INSERT INTO PLUSERROLE (PLUSERUID, PLROLEUID) VALUES (?, ?)", oid, roleId.trim());
        }
        return true;
    }

    /** Gives each user exactly the roles (replacing the roles it had). */
    @Override
    public boolean saveRights(String[] roleIds, String[] userOids, UserEntityInfo userEntity) throws PLException {
        String[] roles = nonBlank(roleIds);
        for (String oid : nonBlank(userOids)) {
            db.execute("DELETE FROM PLUSERROLE WHERE PLUSERUID = ?", oid);
            for (String role : roles) {
                db.execute("INSERT INTO PLUSERROLE (PLUSERUID, PLROLEUID) VALUES (?, ?)", oid, role);
            }
        }
        return true;
    }

    private static final RowMapper<RoleRightInfo> RIGHT = (rs, i) -> {
        RoleRightInfo r = new RoleRightInfo();
        r.id = textColumn(rs, "PLUID");
        r.roleId = textColumn(rs, "PLROLEOID");
        r.funcId = textColumn(rs, "PLFUNCOID");
        r.rightType = shortColumn(rs, "PLRIGHTTYPE");
        r.rightValue = longColumn(rs, "PLRIGHTVALUE");
        r.licensor = textColumn(rs, "PLLICENSOR");
        r.createUser = textColumn(rs, "PLCREATEUSER");
        r.createTime = longColumn(rs, "PLCREATETIME");
        r.modifyUser = textColumn(rs, "PLMODIFYUSER");
        r.modifyTime = longColumn(rs, "PLMODIFYTIME");
        return r;
    };

    private static final String RIGHT_COLUMNS = "R.PLUID, R.PLROLEOID, R.PLFUNCOID, R.PLRIGHTTYPE, R.PLRIGHTVALUE, R.PLLICENSOR,"
            + " R.PLCREATEUSER, R.PLCREATETIME, R.PLMODIFYUSER, R.PLMODIFYTIME";

    /** The function rights of all roles of the user. */
    @Override
    public RoleRightInfo[] getRoleRightByUserName(String userName) throws PLException {
        return db.select("SELECT " + RIGHT_COLUMNS + " FROM PLROLERIGHT R JOIN PLUSERROLE UR ON UR.PLROLEUID = R.PLROLEOID"
                        + " JOIN PLUSER U ON U.PLUID = UR.PLUSERUID WHERE U.PLUSERNAME = ?", RIGHT, nullToEmpty(userName))
                .toArray(new RoleRightInfo[0]);
    }

    /** The function rights of the role (userName names the caller). */
    @Override
    public RoleRightInfo[] getRoleRightList(String roleId, String userName) throws PLException {
        return db.select("SELECT " + RIGHT_COLUMNS + " FROM PLROLERIGHT R WHERE R.PLROLEOID = ?", RIGHT, nullToEmpty(roleId))
                .toArray(new RoleRightInfo[0]);
    }

    /** Makes the rights the role's function rights (replacing those it had). */
    @Override
    public boolean saveRoleRight(RoleRightInfo[] rights, String roleId, String userName, UserEntityInfo userEntity) throws PLException {
        if (isBlank(roleId)) {
            throw error("noRoleOid", "No role given");
        }
        db.execute("DELETE FROM PLROLERIGHT WHERE PLROLEOID = ?", roleId.trim());
        long now = now();
        String by = who(userEntity, userName);
        // The program's UI authorisation gives one id to several rights of a save: each row gets an id of its own.
        Set<String> ids = new HashSet<>();
        if (rights != null) {
            for (RoleRightInfo right : rights) {
                if (right == null || isBlank(right.funcId)) {
                    continue;
                }
                db.execute("INSERT INTO PLROLERIGHT (PLUID, PLROLEOID, PLFUNCOID, PLRIGHTTYPE, PLRIGHTVALUE, PLLICENSOR,"
                                + " PLCREATEUSER, PLCREATETIME, PLMODIFYUSER, PLMODIFYTIME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        isBlank(right.id) || !ids.add(right.id) ? newId() : right.id, roleId.trim(), right.funcId, right.rightType, right.rightValue,
                        nullToEmpty(right.licensor), firstNonBlank(right.createUser, by), right.createTime > 0 ? right.createTime : now,
                        firstNonBlank(right.modifyUser, by), now);
            }
        }
        return true;
    }

    // ================================================================== password strategies

    private static final RowMapper<PasswordStrategyInfo> STRATEGY = (rs, i) -> {
        PasswordStrategyInfo p = new PasswordStrategyInfo();
        p.id = textColumn(rs, "PLUID");
        p.name = textColumn(rs, "PNAME");
        p.passwordLen = shortColumn(rs, "PLENGTH");
        p.passwordMaxLen = shortColumn(rs, "PLMAXLENGTH");
        p.charTypes = shortColumn(rs, "PLCHARTYPES");
        p.requiredType = shortColumn(rs, "PLREQUIREDTYPE");
        p.overdueDay = shortColumn(rs, "POVERDUEDAY");
        p.remideDay = shortColumn(rs, "PREMINDDAY");
        p.retryTime = shortColumn(rs, "PRETRYTIME");
        p.lockTime = shortColumn(rs, "PLOCKTIME");
        p.isDefault = flagColumn(rs, "PLISDEFAULT");
        p.desc = textColumn(rs, "PLDESC");
        p.createUser = textColumn(rs, "PLCREATEUSER");
        p.createTime = longColumn(rs, "PLCREATETIME");
        p.updateUser = textColumn(rs, "PLUPDATEUSER");
        p.updateTime = longColumn(rs, "PLUPDATETIME");
        return p;
    };

    private static final String STRATEGY_COLUMNS = "S.PLUID, S.PNAME, S.PLENGTH, S.PLMAXLENGTH, S.PLCHARTYPES, S.PLREQUIREDTYPE,"
            + " S.POVERDUEDAY, S.PREMINDDAY, S.PRETRYTIME, S.PLOCKTIME, S.PLISDEFAULT, S.PLDESC, S.PLCREATEUSER, S.PLCREATETIME,"
            + " S.PLUPDATEUSER, S.PLUPDATETIME";

    private PasswordStrategyInfo strategy(String where, Object... args) throws PLException {
        return first(db.select("SELECT " + STRATEGY_COLUMNS + " FROM PLPASSWORDSTRATEGY S WHERE " + where, STRATEGY, args));
    }

    /** The user's own strategy, else the default one; null when there is neither. */
    private PasswordStrategyInfo strategyOfUser(String userOid) throws PLException {
        PasswordStrategyInfo own = strategy("S.PLUID IN (SELECT PLPASSWORDSTRATEGYUID FROM PLUSERPASSWORDSTRATEGY WHERE PLUSERUID = ?)",
                nullToEmpty(userOid));
        return own != null ? own : strategy("S.PLISDEFAULT = 1");
    }

    @Override
    public PasswordStrategyInfo[] fetchAllPasswordStrategy() throws PLException {
        return db.select("SELECT " + STRATEGY_COLUMNS + " FROM PLPASSWORDSTRATEGY S ORDER BY S.PNAME", STRATEGY)
                .toArray(new PasswordStrategyInfo[0]);
    }

    /** The user's strategy (the default one when the user has none of its own); null when there is none at all. */
    @Override
    public PasswordStrategyInfo fetchPasswordStrategyByUserId(String userOid) throws PLException {
        return strategyOfUser(userOid);
    }

    /** "" when the password meets the strategy of the user (given by id or user name), else what it misses. */
    @Override
    public String checkPasswordStrategyByUserId(String userOid, String password, UserEntityInfo userEntity) throws PLException {
        UserInfo user = userByOid(userOid);
        if (user == null) {
            user = userByName(userOid);
        }
        PasswordStrategyInfo strategy = user != null ? strategyOfUser(user.id) : strategy("S.PLISDEFAULT = 1");
        return checkPassword(strategy, password);
    }

    @Override
    public boolean savePasswordStrategy(PasswordStrategyInfo strategy, UserEntityInfo userEntity) throws PLException {
        if (strategy == null || isBlank(strategy.name)) {
            throw error("noStrategyName", "The password strategy has no name");
        }
        String id = isBlank(strategy.id) ? newId() : strategy.id.trim();
        long now = now();
        String by = who(userEntity, strategy.createUser);
        if (strategy.isDefault) {
            db.execute("UPDATE PLPASSWORDSTRATEGY SET PLISDEFAULT = 0");
        }
        db.execute("INSERT INTO PLPASSWORDSTRATEGY (PLUID, PNAME, PLENGTH, PLMAXLENGTH, POVERDUEDAY, PREMINDDAY, PRETRYTIME,"
                        + " PLOCKTIME, PLISDEFAULT, PLCHARTYPES, PLREQUIREDTYPE, PLDESC, PLLICENSORS, PLCREATEUSER, PLCREATETIME,"
                        + " PLUPDATEUSER, PLUPDATETIME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                id, strategy.name, strategy.passwordLen, strategy.passwordMaxLen, strategy.overdueDay, strategy.remideDay,
                strategy.retryTime, strategy.lockTime, strategy.isDefault ? 1 : 0, strategy.charTypes,
                strategy.requiredType, nullToEmpty(strategy.desc), by, by, strategy.createTime > 0 ? strategy.createTime : now,
                firstNonBlank(strategy.updateUser, by), now);
        strategy.id = id;
        return true;
    }

    @Override
    public boolean editPasswordStrategy(PasswordStrategyInfo strategy, UserEntityInfo userEntity) throws PLException {
        if (strategy == null || isBlank(strategy.id)) {
            throw error("noStrategyOid", "The password strategy has no id");
        }
        if (strategy.isDefault) {
            db.execute("UPDATE PLPASSWORDSTRATEGY SET PLISDEFAULT = 0 WHERE PLUID <> ?", strategy.id);
        }
        return db.execute("UPDATE PLPASSWORDSTRATEGY SET PNAME = ?, PLENGTH = ?, PLMAXLENGTH = ?, POVERDUEDAY = ?, PREMINDDAY = ?,"
                        + " PRETRYTIME = ?, PLOCKTIME = ?, PLISDEFAULT = ?, PLCHARTYPES = ?, PLREQUIREDTYPE = ?, PLDESC = ?,"
                        + " PLUPDATEUSER = ?, PLUPDATETIME = ? WHERE PLUID = ?",
                strategy.name, strategy.passwordLen, strategy.passwordMaxLen, strategy.overdueDay, strategy.remideDay,
                strategy.retryTime, strategy.lockTime, strategy.isDefault ? 1 : 0, strategy.charTypes,
                strategy.requiredType, nullToEmpty(strategy.desc), who(userEntity, strategy.updateUser), now(), strategy.id) > 0;
    }

    /** Deletes the strategies; their users fall back to the default strategy. */
    @Override
    public boolean deletePasswordStrategy(String[] strategyIds, UserEntityInfo userEntity) throws PLException {
        for (String id : nonBlank(strategyIds)) {
            db.execute("DELETE FROM PLUSERPASSWORDSTRATEGY WHERE PLPASSWORDSTRATEGYUID = ?", id);
            db.execute("DELETE FROM PLPASSWORDSTRATEGY WHERE PLUID = ?", id);
        }
        return true;
    }

    /** Gives the users the strategy. */
    @Override
    public boolean saveUserPasswordStrateg(String[] userOids, String strategyId, UserEntityInfo userEntity) throws PLException {
        if (isBlank(strategyId)) {
            throw error("noStrategyOid", "No password strategy given");
        }
        for (String oid : nonBlank(userOids)) {
            db.execute("MERGE INTO PLUSERPASSWORDSTRATEGY (PLUSERUID, PLPASSWORDSTRATEGYUID) KEY (PLUSERUID) VALUES (?, ?)",
                    oid, strategyId.trim());
        }
        return true;
    }

    // ================================================================== functions and operations

    private static final String FUNCTION_COLUMNS = "F.PLOID, F.PLNAME, F.PLPARENTID, F.PLRESOURCEC, F.PLSUFFIXC, F.PLRESOURCEB,"
            + " F.PLSUFFIXB, F.PLMODULENO, F.PLDESC, F.PLISVALID, F.PLIMAGE, F.PLMODULESEQUENCE, F.PLALIASNAME, F.PLMODULENAME,"
            + " F.PLRESOURCEDOTNET, F.PLRESOURCEMOBIL, F.PLFUNCTIONTYPE";

    /** The sixteen columns of a function row in table order (as the program's export writes them). */
    private static final List<String> FUNCTION_TABLE_COLUMNS = Arrays.asList("PLOID", "PLNAME", "PLPARENTID", "PLRESOURCEC",
            "PLSUFFIXC", "PLRESOURCEB", "PLSUFFIXB", "PLMODULENO", "PLDESC", "PLISVALID", "PLIMAGE", "PLMODULESEQUENCE",
            "PLALIASNAME", "PLMODULENAME", "PLRESOURCEDOTNET", "PLRESOURCEMOBIL");

    private static final RowMapper<FunctionInfo> FUNCTION = (rs, i) -> {
        FunctionInfo f = new FunctionInfo();
        f.id = textColumn(rs, "PLOID");
        f.name = textColumn(rs, "PLNAME");
        f.parentId = textColumn(rs, "PLPARENTID");
        f.resourceC = textColumn(rs, "PLRESOURCEC");
        f.suffixC = textColumn(rs, "PLSUFFIXC");
        f.resourceB = textColumn(rs, "PLRESOURCEB");
        f.suffixB = textColumn(rs, "PLSUFFIXB");
        f.resourceDotNet = textColumn(rs, "PLRESOURCEDOTNET");
        f.resourceMobile = textColumn(rs, "PLRESOURCEMOBIL");
        f.desc = textColumn(rs, "PLDESC");
        f.image = textColumn(rs, "PLIMAGE");
        f.aliasName = textColumn(rs, "PLALIASNAME");
        f.seq = longColumn(rs, "PLMODULESEQUENCE");
        f.isValid = flagColumn(rs, "PLISVALID");
        f.functionType = shortColumn(rs, "PLFUNCTIONTYPE");
        return f;
    };

    private List<FunctionInfo> functions(String where, Object... args) throws PLException {
        return db.select("SELECT " + FUNCTION_COLUMNS + " FROM PLFUNCTION F WHERE " + where
                + " ORDER BY F.PLMODULESEQUENCE, F.PLNAME", FUNCTION, args);
    }

    private List<FunctionInfo> children(String parentId, boolean isAll) throws PLException {
        return functions("F.PLPARENTID = ?" + (isAll ? "" : " AND F.PLISVALID = 1"), nullToEmpty(parentId));
    }

    /** The modules directly under the parent (only the valid ones unless isAll). */
    @Override
    public FunctionInfo[] getModuleListByParentId(String parentId, boolean isAll) throws PLException {
        return children(parentId, isAll).toArray(new FunctionInfo[0]);
    }

    /** All modules below the parent, level by level (only the valid ones, and those below them, unless isAll). */
    @Override
    public FunctionInfo[] getChildrenFunctionsByParentId(String parentId, boolean isAll) throws PLException {
        List<FunctionInfo> all = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        List<String> level = Collections.singletonList(nullToEmpty(parentId));
        while (!level.isEmpty()) {
            List<String> next = new ArrayList<>();
            for (String id : level) {
                for (FunctionInfo f : children(id, isAll)) {
                    if (seen.add(f.id)) {
                        all.add(f);
                        next.add(f.id);
                    }
                }
            }
            level = next;
        }
        return all.toArray(new FunctionInfo[0]);
    }

    /** 1 when the function has modules under it, else 2 when it has operations, else 0. */
    @Override
    public long checkChildObject(String functionId) throws PLException {
        if (db.number("SELECT COUNT(*) FROM PLFUNCTION WHERE PLPARENTID = ?", nullToEmpty(functionId)) > 0) {
            return 1;
        }
        if (db.number("SELECT COUNT(*) FROM PLFUNCOPERATION WHERE PLFUNCOID = ?", nullToEmpty(functionId)) > 0) {
            return 2;
        }
        return 0;
    }

    private static final RowMapper<FuncOperationInfo> FUNC_OPERATION = (rs, i) -> {
        FuncOperationInfo o = new FuncOperationInfo();
        o.id = textColumn(rs, "PLOID");
        o.funcId = textColumn(rs, "PLFUNCOID");
        o.operId = textColumn(rs, "PLOPEROID");
        o.operName = textColumn(rs, "OPERNAME");
        o.operIndentify = textColumn(rs, "OPERIDENTIFY");
        o.operAlias = textColumn(rs, "PLALIAS");
        o.operDesc = textColumn(rs, "OPERDESC");
        o.number = longColumn(rs, "PLNO");
        o.isValid = flagColumn(rs, "PLISVALID");
        o.image = textColumn(rs, "OPERIMAGE");
        return o;
    };

    private List<FuncOperationInfo> funcOperations(String where, Object... args) throws PLException {
        return db.select("SELECT FO.PLOID, FO.PLFUNCOID, FO.PLOPEROID, FO.PLNO, FO.PLALIAS, FO.PLISVALID, O.PLNAME AS OPERNAME,"
                + " O.PLUNIQUEFLAG AS OPERIDENTIFY, O.PLDESC AS OPERDESC, O.PLIMAGE AS OPERIMAGE FROM PLFUNCOPERATION FO"
                + " LEFT JOIN PLOPERATION O ON O.PLOID = FO.PLOPEROID WHERE " + where + " ORDER BY FO.PLNO", FUNC_OPERATION, args);
    }

    /** The operations of the function, of the named operation type when a name is given (only valid ones unless isAll). */
    @Override
    public FuncOperationInfo[] getFuncOperationByModule(String functionId, String operName, boolean isAll) throws PLException {
        List<Object> args = new ArrayList<>();
        args.add(nullToEmpty(functionId));
        String where = "FO.PLFUNCOID = ?";
        if (!isBlank(operName)) {
            where += " AND O.PLNAME = ?";
            args.add(operName);
        }
        if (!isAll) {
            where += " AND FO.PLISVALID = 1";
        }
        return funcOperations(where, args.toArray()).toArray(new FuncOperationInfo[0]);
    }

    private static final RowMapper<OperateInfo> OPERATE = (rs, i) -> {
        OperateInfo o = new OperateInfo();
        o.id = textColumn(rs, "PLOID");
        o.name = textColumn(rs, "PLNAME");
        o.identify = textColumn(rs, "PLUNIQUEFLAG");
        o.alias = textColumn(rs, "PLALIAS");
        o.desc = textColumn(rs, "PLDESC");
        o.image = textColumn(rs, "PLIMAGE");
        o.seq = longColumn(rs, "PLSEQUENCE");
        return o;
    };

    private List<OperateInfo> operates(String where, Object... args) throws PLException {
        return db.select("SELECT PLOID, PLNAME, PLUNIQUEFLAG, PLALIAS, PLDESC, PLIMAGE, PLSEQUENCE FROM PLOPERATION"
                + (where == null ? "" : " WHERE " + where) + " ORDER BY PLSEQUENCE, PLNAME", OPERATE, args);
    }

    /** The operation types (they all sit under the one operations node). */
    @Override
    public OperateInfo[] getOperateTreeList(String parentId) throws PLException {
        return operates(null).toArray(new OperateInfo[0]);
    }

    @Override
    public OperateInfo fetchOperateTypeByName(String name) throws PLException {
        OperateInfo found = first(operates("PLNAME = ?", nullToEmpty(name)));
        return found != null ? found : empty(OperateInfo.class);
    }

    /** "1" when a sibling has the name, "2" when another module has the B/S or C/S identifier, "3" the alias; else "". */
    private String duplicate(FunctionInfo f, String selfId) throws PLException {
        // an id no module has (an empty text would be NULL in the database and match nothing)
        String self = isBlank(selfId) ? " " : selfId;
        if (db.number("SELECT COUNT(*) FROM PLFUNCTION WHERE PLNAME = ? AND NVL(PLPARENTID, ' ') = NVL(?, ' ') AND PLOID <> ?",
                nullToEmpty(f.name), isBlank(f.parentId) ? null : f.parentId, self) > 0) {
            return "1";
        }
        if ((!isBlank(f.resourceB) && db.number("SELECT COUNT(*) FROM PLFUNCTION WHERE PLRESOURCEB = ? AND PLOID <> ?", f.resourceB, self) > 0)
                || (!isBlank(f.resourceC) && db.number("SELECT COUNT(*) FROM PLFUNCTION WHERE PLRESOURCEC = ? AND PLOID <> ?", f.resourceC, self) > 0)) {
            return "2";
        }
        if (!isBlank(f.aliasName) && db.number("SELECT COUNT(*) FROM PLFUNCTION WHERE PLALIASNAME = ? AND PLOID <> ?", f.aliasName, self) > 0) {
            return "3";
        }
        return "";
    }

    /** The root id for a root node name, else the id as given. */
    private static String root(String id) {
        return MODULE_NODE.equals(id) ? MODULE_ROOT : SYSTEM_NODE.equals(id) ? SYSTEM_ROOT : id;
    }

    /** Stores the module; it is given the next module number (PLMODULENO). */
    private void insertFunction(FunctionInfo f, String id) throws PLException {
        db.execute("INSERT INTO PLFUNCTION (PLOID, PLNAME, PLPARENTID, PLRESOURCEC, PLSUFFIXC, PLRESOURCEB, PLSUFFIXB, PLDESC,"
                        + " PLISVALID, PLIMAGE, PLMODULESEQUENCE, PLALIASNAME, PLRESOURCEDOTNET, PLRESOURCEMOBIL, PLFUNCTIONTYPE,"
                        + " PLMODULENO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                        + " (SELECT NVL(MAX(PLMODULENO), 0) + 1 FROM PLFUNCTION))",
                id, nullToEmpty(f.name), nullToEmpty(f.parentId), nullToEmpty(f.resourceC), nullToEmpty(f.suffixC), nullToEmpty(f.resourceB), nullToEmpty(f.suffixB), nullToEmpty(f.desc),
                f.isValid ? 1 : 0, nullToEmpty(f.image), f.seq, nullToEmpty(f.aliasName), nullToEmpty(f.resourceDotNet), nullToEmpty(f.resourceMobile), f.functionType);
    }

    private int updateFunction(FunctionInfo f) throws PLException {
        return db.execute("UPDATE PLFUNCTION SET PLNAME = ?, PLPARENTID = ?, PLRESOURCEC = ?, PLSUFFIXC = ?, PLRESOURCEB = ?,"
                        + " PLSUFFIXB = ?, PLDESC = ?, PLISVALID = ?, PLIMAGE = ?, PLMODULESEQUENCE = ?, PLALIASNAME = ?,"
                        + " PLRESOURCEDOTNET = ?, PLRESOURCEMOBIL = ?, PLFUNCTIONTYPE = ? WHERE PLOID = ?",
                nullToEmpty(f.name), nullToEmpty(f.parentId), nullToEmpty(f.resourceC), nullToEmpty(f.suffixC), nullToEmpty(f.resourceB), nullToEmpty(f.suffixB), nullToEmpty(f.desc),
                f.isValid ? 1 : 0, nullToEmpty(f.image), f.seq, nullToEmpty(f.aliasName), nullToEmpty(f.resourceDotNet), nullToEmpty(f.resourceMobile),
                f.functionType, f.id);
    }

    /** Stores a new module: its id, or "1"/"2"/"3" when its name/identifier/alias is taken. */
    @Override
    public String saveModule(FunctionInfo function, UserEntityInfo userEntity) throws PLException {
        if (function == null || isBlank(function.name)) {
            throw error("noModuleName", "The module has no name");
        }
        function.parentId = root(function.parentId);
        String dup = duplicate(function, function.id);
        if (!dup.isEmpty()) {
            return dup;
        }
        String id = isBlank(function.id) ? newId() : function.id.trim();
        insertFunction(function, id);
        function.id = id;
        return id;
    }

    /** Writes the module: its id, or "1"/"2"/"3" when its name/identifier/alias is taken by another. */
    @Override
    public String updateModule(FunctionInfo function, UserEntityInfo userEntity) throws PLException {
        if (function == null || isBlank(function.id)) {
            throw error("noModuleOid", "The module has no id");
        }
        function.parentId = root(function.parentId);
        String dup = duplicate(function, function.id);
        if (!dup.isEmpty()) {
            return dup;
        }
        if (updateFunction(function) == 0) {
            throw error("moduleNotFound", "No module " + function.id);
        }
        return function.id;
    }

    private void collectSubtree(String id, Set<String> ids) throws PLException {
        for (FunctionInfo child : children(id, true)) {
            if (ids.add(child.id)) {
                collectSubtree(child.id, ids);
            }
        }
    }

    private void deleteFunctions(Set<String> ids) throws PLException {
        for (String id : ids) {
            db.execute("DELETE FROM PLFUNCOPERATION WHERE PLFUNCOID = ?", id);
            db.execute("DELETE FROM PLROLERIGHT WHERE PLFUNCOID = ?", id);
            db.execute("DELETE FROM PLFUNCTION WHERE PLOID = ?", id);
        }
    }

    /**
     * Deletes the module and the modules under it (for the two root nodes: every module under them); "1" (and
     * nothing deleted) when any of them has been granted to a role, else "".
     */
    @Override
    public String deleteModule(String functionId, UserEntityInfo userEntity) throws PLException {
        functionId = root(functionId);
        Set<String> ids = new LinkedHashSet<>();
        if (!MODULE_ROOT.equals(functionId) && !SYSTEM_ROOT.equals(functionId)) {
            ids.add(nullToEmpty(functionId));
        }
        collectSubtree(nullToEmpty(functionId), ids);
        for (String id : ids) {
            if (db.number("SELECT COUNT(*) FROM PLROLERIGHT WHERE PLFUNCOID = ?", id) > 0) {
                return "1";
            }
        }
        deleteFunctions(ids);
        return "";
    }

    /** "business": deletes the modules under the business root; "nonsys": every module not under the system root. */
    @Override
    public boolean deleteModules(String kind) throws PLException {
        Set<String> ids = new LinkedHashSet<>();
        if ("business".equalsIgnoreCase(kind)) {
            collectSubtree(MODULE_ROOT, ids);
        } else if ("nonsys".equalsIgnoreCase(kind)) {
            Set<String> system = new LinkedHashSet<>();
            collectSubtree(SYSTEM_ROOT, system);
            for (String[] row : db.select("SELECT PLOID FROM PLFUNCTION").values) {
                if (!system.contains(row[0])) {
                    ids.add(row[0]);
                }
            }
        } else {
            return false;
        }
        deleteFunctions(ids);
        return true;
    }

    /** Stores the modules, replacing those with the same id. */
    @Override
    public boolean importModules(FunctionInfo[] functions, UserEntityInfo userEntity) throws PLException {
        if (functions != null) {
            for (FunctionInfo f : functions) {
                if (f == null) {
                    continue;
                }
                if (isBlank(f.id)) {
                    f.id = newId();
                }
                f.parentId = root(f.parentId);
                if (updateFunction(f) == 0) {
                    insertFunction(f, f.id);
                }
            }
        }
        return true;
    }

    private void insertFuncOperation(FuncOperationInfo o) throws PLException {
        if (isBlank(o.funcId) || isBlank(o.operId)) {
            throw error("invalidOperation", "The operation names no function or operation type");
        }
        long number = o.number;
        if (number < 0) {
            List<String[]> rows = db.select("SELECT MAX(PLNO) FROM PLFUNCOPERATION WHERE PLFUNCOID = ?", o.funcId).values;
            number = rows.isEmpty() || isBlank(rows.get(0)[0]) ? 0 : Long.parseLong(rows.get(0)[0]) + 1;
        }
        String id = isBlank(o.id) ? newId() : o.id;
        db.execute("INSERT INTO PLFUNCOPERATION (PLOID, PLFUNCOID, PLOPEROID, PLNO, PLALIAS, PLISVALID) VALUES (?, ?, ?, ?, ?, ?)",
                id, o.funcId, o.operId, number, firstNonBlank(o.operAlias, o.operName), o.isValid ? 1 : 0);
        o.id = id;
        o.number = number;
    }

    /** Adds the operations to their functions (number -1: the next free number); an operation type a function has is skipped. */
    @Override
    public boolean saveFuncOperation(FuncOperationInfo[] operations, UserEntityInfo userEntity) throws PLException {
        if (operations != null) {
            for (FuncOperationInfo o : operations) {
                if (o != null && db.number("SELECT COUNT(*) FROM PLFUNCOPERATION WHERE PLFUNCOID = ? AND PLOPEROID = ?",
                        nullToEmpty(o.funcId), nullToEmpty(o.operId)) == 0) {
                    insertFuncOperation(o);
                }
            }
        }
        return true;
    }

    @Override
    public boolean saveFuncOperation2(FuncOperationInfo operation, UserEntityInfo userEntity) throws PLException {
        if (operation == null) {
            return false;
        }
        insertFuncOperation(operation);
        return true;
    }

    /** Writes number, alias and validity of the function's operation of the named type; "" when done, else why not. */
    @Override
    public String updateOperation(FuncOperationInfo operation, UserEntityInfo userEntity, String operName, String functionId)
            throws PLException {
        int count = db.execute("UPDATE PLFUNCOPERATION SET PLNO = ?, PLALIAS = ?, PLISVALID = ? WHERE PLFUNCOID = ?"
                        + " AND PLOPEROID IN (SELECT PLOID FROM PLOPERATION WHERE PLNAME = ?)",
                operation.number, nullToEmpty(operation.operAlias), operation.isValid ? 1 : 0, nullToEmpty(functionId), nullToEmpty(operName));
        return count > 0 ? "" : "No operation " + operName + " on module " + functionId;
    }

    @Override
    public boolean updateFuncOperation(String id, String alias, boolean isValid, UserEntityInfo userEntity) throws PLException {
        return db.execute("UPDATE PLFUNCOPERATION SET PLALIAS = ?, PLISVALID = ? WHERE PLOID = ?", nullToEmpty(alias), isValid ? 1 : 0, nullToEmpty(id)) > 0;
    }

    /** Whether the function has an operation of the named type. */
    @Override
    public boolean selSameOper(String operName, String functionId) throws PLException {
        return db.number("SELECT COUNT(*) FROM PLFUNCOPERATION FO JOIN PLOPERATION O ON O.PLOID = FO.PLOPEROID"
                + " WHERE FO.PLFUNCOID = ? AND O.PLNAME = ?", nullToEmpty(functionId), nullToEmpty(operName)) > 0;
    }

    /** The number of rows getAllDatas gives: modules and module operations. */
    @Override
    public long getAllModelManagementNum() throws PLException {
        return db.number("SELECT COUNT(*) FROM PLFUNCTION") + db.number("SELECT COUNT(*) FROM PLFUNCOPERATION");
    }

    @Override
    public long getAllOperitionsNum() throws PLException {
        return db.number("SELECT COUNT(*) FROM PLOPERATION");
    }

    /**
     * Up to size export rows of 23 cells: a module row has the 16 PLFUNCTION columns in cells 0-15 and "0" in
     * cell 16; each of its operations follows with "-1" in cell 16 and the 6 PLFUNCOPERATION columns in 17-22.
     */
    @Override
    public String[][] getAllDatas(int size) throws PLException {
        List<String[]> rows = new ArrayList<>();
        PlatformStandInDatabase.Rows functions = db.select("SELECT " + String.join(", ", FUNCTION_TABLE_COLUMNS)
                + " FROM PLFUNCTION ORDER BY PLPARENTID, PLMODULESEQUENCE, PLNAME");
        for (String[] function : functions.values) {
            if (rows.size() >= size) {
                break;
            }
            String[] row = blankRow(23);
            System.arraycopy(function, 0, row, 0, 16);
            row[16] = "0";
            rows.add(row);
            for (String[] op : db.select("SELECT PLOID, PLFUNCOID, PLOPEROID, PLNO, PLALIAS, PLISVALID FROM PLFUNCOPERATION"
                    + " WHERE PLFUNCOID = ? ORDER BY PLNO", function[0]).values) {
                if (rows.size() >= size) {
                    break;
                }
                String[] opRow = blankRow(23);
                opRow[16] = "-1";
                System.arraycopy(op, 0, opRow, 17, 6);
                rows.add(opRow);
            }
        }
        return rows.toArray(new String[0][]);
    }

    private static String[] blankRow(int n) {
        String[] row = new String[n];
        Arrays.fill(row, "");
        return row;
    }

    /** Up to size rows of the 6 PLOPERATION columns. */
    @Override
    public String[][] getAllOperitions(int size) throws PLException {
        List<String[]> rows = db.select("SELECT PLOID, PLNAME, PLUNIQUEFLAG, PLDESC, PLALIAS, PLSEQUENCE FROM PLOPERATION"
                + " ORDER BY PLSEQUENCE, PLNAME").values;
        return rows.subList(0, Math.min(Math.max(size, 0), rows.size())).toArray(new String[0][]);
    }

    /**
     * The business modules for export, depth first from the business root, 23 cells a row: a module has cells 0-13
     * (PLNAME, PLRESOURCEC, PLSUFFIXC, PLRESOURCEB, PLSUFFIXB, PLMODULENO, PLDESC, PLISVALID, PLIMAGE,
     * PLMODULESEQUENCE, PLALIASNAME, PLMODULENAME, PLRESOURCEDOTNET, PLRESOURCEMOBIL) and its level in cell 14 ("0"
     * for the first level, then "2", "3", ...); each of its operations follows with "-1" in cell 14 and the
     * operation's alias, number, validity, type name, identifier, description, type alias and sequence in 15-22.
     */
    @Override
    public String[][] checkLevel() throws PLException {
        List<String[]> rows = new ArrayList<>();
        exportLevel(MODULE_ROOT, 1, rows, new LinkedHashSet<String>());
        return rows.toArray(new String[0][]);
    }

    private void exportLevel(String parentId, int depth, List<String[]> rows, Set<String> seen) throws PLException {
        PlatformStandInDatabase.Rows modules = db.select("SELECT PLOID, PLNAME, PLRESOURCEC, PLSUFFIXC, PLRESOURCEB, PLSUFFIXB,"
                + " PLMODULENO, PLDESC, PLISVALID, PLIMAGE, PLMODULESEQUENCE, PLALIASNAME, PLMODULENAME, PLRESOURCEDOTNET,"
                + " PLRESOURCEMOBIL FROM PLFUNCTION WHERE PLPARENTID = ? ORDER BY PLMODULESEQUENCE, PLNAME", parentId);
        for (String[] module : modules.values) {
            if (!seen.add(module[0])) {
                continue;
            }
            String[] row = blankRow(23);
            System.arraycopy(module, 1, row, 0, 14);
            row[14] = depth == 1 ? "0" : String.valueOf(depth);
            rows.add(row);
            for (String[] op : db.select("SELECT FO.PLALIAS, FO.PLNO, FO.PLISVALID, O.PLNAME, O.PLUNIQUEFLAG, O.PLDESC, O.PLALIAS,"
                    + " O.PLSEQUENCE FROM PLFUNCOPERATION FO LEFT JOIN PLOPERATION O ON O.PLOID = FO.PLOPEROID"
                    + " WHERE FO.PLFUNCOID = ? ORDER BY FO.PLNO", module[0]).values) {
                String[] opRow = blankRow(23);
                opRow[14] = "-1";
                System.arraycopy(op, 0, opRow, 15, 8);
                rows.add(opRow);
            }
            exportLevel(module[0], depth + 1, rows, seen);
        }
    }

    /** Whether a first-level business module of that name can still be added (none has it). */
    @Override
    public boolean firstLevel(String name) throws PLException {
        return db.number("SELECT COUNT(*) FROM PLFUNCTION WHERE PLPARENTID = ? AND PLNAME = ?", MODULE_ROOT, nullToEmpty(name)) == 0;
    }

    /** Adds the first-level business module under the name; its id. */
    @Override
    public String changeFirstLevel(FunctionInfo function, String name) throws PLException {
        function.parentId = MODULE_ROOT;
        function.name = isBlank(name) ? function.name : name;
        String id = newId();
        insertFunction(function, id);
        function.id = id;
        return id;
    }

    /** Whether a module of that name can still be added under the parent (none has it). */
    @Override
    public boolean secondLevel(String name, String parentId) throws PLException {
        return db.number("SELECT COUNT(*) FROM PLFUNCTION WHERE PLPARENTID = ? AND PLNAME = ?", nullToEmpty(parentId), nullToEmpty(name)) == 0;
    }

    /** Adds the module under the parent with the name; its id. */
    @Override
    public String changeSecondLevel(FunctionInfo function, String name, String parentId) throws PLException {
        function.parentId = nullToEmpty(parentId);
        function.name = isBlank(name) ? function.name : name;
        String id = newId();
        insertFunction(function, id);
        function.id = id;
        return id;
    }

    // ================================================================== data rights

    private static final RowMapper<GrandValue> GRAND = (rs, i) -> {
        GrandValue g = new GrandValue();
        g.identifier = textColumn(rs, "PLIDENTIFIER");
        g.ruleName = textColumn(rs, "PLRULENAME");
        g.ruleType = textColumn(rs, "PLRULETYPE");
        String grand = textColumn(rs, "PLISGRAND");
        g.isGrand = grand.isEmpty() ? '0' : grand.charAt(0);
        return g;
    };

    /** The data-right rules of the type (identifiers "<type>_<operation>"). */
    @Override
    public GrandValue[] queryGrand(String typeName) throws PLException {
        return db.select("SELECT PLIDENTIFIER, PLRULENAME, PLRULETYPE, PLISGRAND FROM PLTYPERULEGRAND WHERE PLIDENTIFIER LIKE ?"
                + " ORDER BY PLRULENAME, PLIDENTIFIER", GRAND, escapeLike(nullToEmpty(typeName)) + "\\_%").toArray(new GrandValue[0]);
    }

    private static String escapeLike(String text) {
        return text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    @Override
    public boolean saveGrand(GrandValue[] values) throws PLException {
        if (values != null) {
            for (GrandValue g : values) {
                if (g == null || isBlank(g.identifier) || isBlank(g.ruleName)) {
                    continue;
                }
                db.execute("DELETE FROM PLTYPERULEGRAND WHERE PLIDENTIFIER = ? AND PLRULENAME = ?", g.identifier, g.ruleName);
                db.execute("INSERT INTO PLTYPERULEGRAND (PLIDENTIFIER, PLRULENAME, PLRULETYPE, PLISGRAND) VALUES (?, ?, ?, ?)",
                        g.identifier, g.ruleName, nullToEmpty(g.ruleType), String.valueOf(g.isGrand == 0 ? '0' : g.isGrand));
            }
        }
        return true;
    }

    @Override
    public boolean deleteTypeRuleGrand(String typeName, String ruleName) throws PLException {
        db.execute("DELETE FROM PLTYPERULEGRAND WHERE PLIDENTIFIER LIKE ? AND PLRULENAME = ?",
                escapeLike(nullToEmpty(typeName)) + "\\_%", nullToEmpty(ruleName));
        return true;
    }

    /**
     * For each operation asked for, "operation,1" when allowed or "operation,0", joined as "op,flag:op,flag:".
     * An operation is allowed unless the object's type has rules for it that are granted ('1'): then it needs a
     * granting one (type 0 "all allowed" or 1 "allow") and no denying one (type 3 "deny" or another type).
     */
    @Override
    public String checkRight(CheckValue value) throws PLException {
        if (value == null || isBlank(value.opname)) {
            return "";
        }
        String type = "";
        if (!isBlank(value.objectoid)) {
            String table = store.tableOfObject(value.objectoid.trim());
            type = table == null ? "" : table.substring(PlatformStandInDatabase.BTM_PREFIX.length()).toLowerCase(Locale.ROOT);
        }
        StringBuilder result = new StringBuilder();
        for (String op : value.opname.split(",")) {
            String operation = op.trim();
            if (operation.isEmpty()) {
                continue;
            }
            boolean allowed = true;
            if (!type.isEmpty()) {
                List<GrandValue> rules = db.select("SELECT PLIDENTIFIER, PLRULENAME, PLRULETYPE, PLISGRAND FROM PLTYPERULEGRAND"
                        + " WHERE LOWER(PLIDENTIFIER) = ? AND PLISGRAND = '1'", GRAND, type + "_" + operation.toLowerCase(Locale.ROOT));
                if (!rules.isEmpty()) {
                    boolean grant = false;
                    boolean deny = false;
                    for (GrandValue rule : rules) {
                        if ("0".equals(rule.ruleType) || "1".equals(rule.ruleType)) {
                            grant = true;
                        } else {
                            deny = true;
                        }
                    }
                    allowed = grant && !deny;
                }
            }
            result.append(operation).append(',').append(allowed ? '1' : '0').append(':');
        }
        return result.toString();
    }

    // ================================================================== file volumes

    private static final RowMapper<PvolumeInfo> VOLUME = (rs, i) -> {
        PvolumeInfo v = new PvolumeInfo();
        v.id = textColumn(rs, "PLUID");
        v.name = textColumn(rs, "PLNAME");
        v.host = textColumn(rs, "PLHOST");
        v.service = textColumn(rs, "PLSERVICE");
        v.isvalid = flagColumn(rs, "PLISVALID");
        v.type = shortColumn(rs, "PLTYPE");
        v.path = textColumn(rs, "PLPATH");
        return v;
    };

    private List<PvolumeInfo> volumes(String where, Object... args) throws PLException {
        return db.select("SELECT PLUID, PLNAME, PLHOST, PLSERVICE, PLISVALID, PLTYPE, PLPATH FROM PLPVOLUME"
                + (where == null ? "" : " WHERE " + where) + " ORDER BY PLNAME", VOLUME, args);
    }

    @Override
    public PvolumeInfo[] getAllPvolumes() throws PLException {
        return volumes(null).toArray(new PvolumeInfo[0]);
    }

    /** One page (pageIndex from 1) of the volumes; a pageSize of 0 or less gives them all. */
    @Override
    public PvolumeInfo[] getPvolumesPage(short pageSize, short pageIndex) throws PLException {
        List<PvolumeInfo> all = volumes(null);
        if (pageSize <= 0) {
            return all.toArray(new PvolumeInfo[0]);
        }
        int from = Math.min(all.size(), (Math.max(pageIndex, 1) - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        return all.subList(from, to).toArray(new PvolumeInfo[0]);
    }

    /** The preferred volume (an empty struct when none is marked). */
    @Override
    public PvolumeInfo getDefaultVolume() throws PLException {
        PvolumeInfo found = first(volumes("PLISVALID = 1"));
        return found != null ? found : empty(PvolumeInfo.class);
    }

    @Override
    public String savePvolume(PvolumeInfo volume, UserEntityInfo userEntity) throws PLException {
        if (volume == null || isBlank(volume.name)) {
            throw error("noVolumeName", "The volume has no name");
        }
        String id = isBlank(volume.id) ? newId() : volume.id.trim();
        db.execute("INSERT INTO PLPVOLUME (PLUID, PLNAME, PLHOST, PLSERVICE, PLISVALID, PLTYPE, PLPATH) VALUES (?, ?, ?, ?, ?, ?, ?)",
                id, volume.name, nullToEmpty(volume.host), nullToEmpty(volume.service), volume.isvalid ? 1 : 0, volume.type, nullToEmpty(volume.path));
        volume.id = id;
        return id;
    }

    @Override
    public boolean updatePvolume(PvolumeInfo volume, UserEntityInfo userEntity) throws PLException {
        if (volume == null || isBlank(volume.id)) {
            throw error("noVolumeOid", "The volume has no id");
        }
        return db.execute("UPDATE PLPVOLUME SET PLNAME = ?, PLHOST = ?, PLSERVICE = ?, PLISVALID = ?, PLTYPE = ?, PLPATH = ?"
                        + " WHERE PLUID = ?", nullToEmpty(volume.name), nullToEmpty(volume.host), nullToEmpty(volume.service), volume.isvalid ? 1 : 0,
                volume.type, nullToEmpty(volume.path), volume.id) > 0;
    }

    /** Marks no volume as the preferred one. */
    @Override
    public boolean updatePvolumeInvalid(UserEntityInfo userEntity) throws PLException {
        db.execute("UPDATE PLPVOLUME SET PLISVALID = 0");
        return true;
    }

    /** Whether the volume is the preferred one. */
    @Override
    public boolean checkIsvalid(String volumeId) throws PLException {
        return db.number("SELECT COUNT(*) FROM PLPVOLUME WHERE PLUID = ? AND PLISVALID = 1", nullToEmpty(volumeId)) > 0;
    }

    @Override
    public boolean deletePvolume(String[] volumeIds, UserEntityInfo userEntity) throws PLException {
        for (String id : nonBlank(volumeIds)) {
            db.execute("DELETE FROM PLPVOLUMEUSER WHERE PLPVOLUMEUID = ?", id);
            db.execute("DELETE FROM PLPVOLUME WHERE PLUID = ?", id);
        }
        return true;
    }

    /** Makes the users the users of the volume (replacing those it had). */
    @Override
    public boolean savePvolumeUser(String volumeId, String[] userOids, UserEntityInfo userEntity) throws PLException {
        if (isBlank(volumeId)) {
            throw error("noVolumeOid", "No volume given");
        }
        db.execute("DELETE FROM PLPVOLUMEUSER WHERE PLPVOLUMEUID = ?", volumeId.trim());
        for (String oid : nonBlank(userOids)) {
            db.execute("INSERT INTO PLPVOLUMEUSER (PLPVOLUMEUID, PLUSERUID) VALUES (?, ?)", volumeId.trim(), oid);
        }
        return true;
    }

    // ================================================================== system configuration

    @Override
    public AppConfigCategoryInfo[] getAppConfigCategorys(UserEntityInfo userEntity) throws PLException {
        return db.select("SELECT PLUID, PLNAME, PLDESC FROM PLAPPCONFIGCATEGORY ORDER BY PLNAME", (rs, i) -> {
            AppConfigCategoryInfo c = new AppConfigCategoryInfo();
            c.id = textColumn(rs, "PLUID");
            c.name = textColumn(rs, "PLNAME");
            c.desc = textColumn(rs, "PLDESC");
            return c;
        }).toArray(new AppConfigCategoryInfo[0]);
    }

    @Override
    public String saveAppConfigCategory(AppConfigCategoryInfo category, UserEntityInfo userEntity) throws PLException {
        if (category == null || isBlank(category.name)) {
            throw error("noCategoryName", "The configuration category has no name");
        }
        String id = isBlank(category.id) ? newId() : category.id.trim();
        db.execute("INSERT INTO PLAPPCONFIGCATEGORY (PLUID, PLNAME, PLDESC) VALUES (?, ?, ?)", id, category.name, nullToEmpty(category.desc));
        category.id = id;
        return id;
    }

    /** The configuration detail of the key (an empty struct, id "", when there is none). */
    @Override
    public AppConfigDetailInfo getAppConfigDetailByKey(String key, UserEntityInfo userEntity) throws PLException {
        AppConfigDetailInfo found = first(db.select("SELECT PLUID, PLCATEGORYID, PLKEY, PLVALUE, PLNAME, PLDESC FROM PLAPPCONFIGDETAIL"
                + " WHERE PLKEY = ?", (rs, i) -> {
            AppConfigDetailInfo d = new AppConfigDetailInfo();
            d.id = textColumn(rs, "PLUID");
            d.categoryId = textColumn(rs, "PLCATEGORYID");
            d.key = textColumn(rs, "PLKEY");
            d.value = textColumn(rs, "PLVALUE");
            d.name = textColumn(rs, "PLNAME");
            d.desc = textColumn(rs, "PLDESC");
            return d;
        }, nullToEmpty(key)));
        return found != null ? found : empty(AppConfigDetailInfo.class);
    }

    /** Stores a new configuration detail (keys are unique); its id. */
    @Override
    public String saveAppConfigDetail(AppConfigDetailInfo detail, UserEntityInfo userEntity) throws PLException {
        if (detail == null || isBlank(detail.key)) {
            throw error("noConfigKey", "The configuration detail has no key");
        }
        if (db.number("SELECT COUNT(*) FROM PLAPPCONFIGDETAIL WHERE PLKEY = ?", detail.key) > 0) {
            throw error("configKeyExists", "The configuration key " + detail.key + " exists");
        }
        String id = isBlank(detail.id) ? newId() : detail.id.trim();
        db.execute("INSERT INTO PLAPPCONFIGDETAIL (PLUID, PLCATEGORYID, PLKEY, PLVALUE, PLNAME, PLDESC) VALUES (?, ?, ?, ?, ?, ?)",
                id, nullToEmpty(detail.categoryId), detail.key, nullToEmpty(detail.value), nullToEmpty(detail.name), nullToEmpty(detail.desc));
        detail.id = id;
        return id;
    }

    @Override
    public boolean updateAppConfigDetail(AppConfigDetailInfo detail, UserEntityInfo userEntity) throws PLException {
        if (detail == null || isBlank(detail.id)) {
            throw error("noConfigOid", "The configuration detail has no id");
        }
        return db.execute("UPDATE PLAPPCONFIGDETAIL SET PLCATEGORYID = ?, PLKEY = ?, PLVALUE = ?, PLNAME = ?, PLDESC = ? WHERE PLUID = ?",
                nullToEmpty(detail.categoryId), detail.key, nullToEmpty(detail.value), nullToEmpty(detail.name), nullToEmpty(detail.desc), detail.id) > 0;
    }

    // ================================================================== user configurations

    private static final RowMapper<UserConfig> USER_CONFIG = (rs, i) -> {
        UserConfig c = new UserConfig();
        c.oid = textColumn(rs, "PLUID");
        c.userId = textColumn(rs, "PLUSERID");
        c.userName = textColumn(rs, "PLUSERNAME");
        c.name = textColumn(rs, "PLNAME");
        c.type = shortColumn(rs, "PLTYPE");
        c.content = textColumn(rs, "PLCONTENT");
        return c;
    };

    /** Stores the configuration, replacing the one with the same oid. */
    @Override
    public boolean saveUserConfig(UserConfig config) throws PLException {
        if (config == null) {
            return false;
        }
        if (isBlank(config.oid)) {
            config.oid = newId();
        }
        db.execute("MERGE INTO PLUSERCONFIG (PLUID, PLUSERID, PLUSERNAME, PLNAME, PLTYPE, PLCONTENT) KEY (PLUID) VALUES (?, ?, ?, ?, ?, ?)",
                config.oid, nullToEmpty(config.userId), nullToEmpty(config.userName), nullToEmpty(config.name), config.type, nullToEmpty(config.content));
        return true;
    }

    @Override
    public boolean batchDeleteUserConfigByOids(String[] oids) throws PLException {
        for (String oid : nonBlank(oids)) {
            db.execute("DELETE FROM PLUSERCONFIG WHERE PLUID = ?", oid);
        }
        return true;
    }

    @Override
    public UserConfig getUserConfigByOid(String oid) throws PLException {
        UserConfig found = first(db.select("SELECT * FROM PLUSERCONFIG WHERE PLUID = ?", USER_CONFIG, nullToEmpty(oid)));
        return found != null ? found : empty(UserConfig.class);
    }

    /** Condition from the filled-in fields of the example: user id, user name, name (contained) and type (when not 0). */
    private static String userConfigCondition(UserConfig condition, List<Object> args) {
        List<String> parts = new ArrayList<>();
        if (condition != null) {
            if (!isBlank(condition.userId)) {
                parts.add("PLUSERID = ?");
                args.add(condition.userId);
            }
            if (!isBlank(condition.userName)) {
                parts.add("PLUSERNAME = ?");
                args.add(condition.userName);
            }
            if (!isBlank(condition.name)) {
                parts.add("PLNAME LIKE ?");
                args.add("%" + condition.name.trim() + "%");
            }
            if (condition.type != 0) {
                parts.add("PLTYPE = ?");
                args.add(condition.type);
            }
        }
        return parts.isEmpty() ? "" : " WHERE " + String.join(" AND ", parts);
    }

    @Override
    public UserConfig[] getUserConfig(UserConfig condition) throws PLException {
        List<Object> args = new ArrayList<>();
        return db.select("SELECT * FROM PLUSERCONFIG" + userConfigCondition(condition, args) + " ORDER BY PLNAME", USER_CONFIG,
                args.toArray()).toArray(new UserConfig[0]);
    }

    /** One page (pageNo from 1; pageSize 0 or less: all) of the matching configurations. */
    @Override
    public UserConfig[] getPageUserConfig(UserConfig condition, int pageNo, int pageSize) throws PLException {
        List<Object> args = new ArrayList<>();
        String sql = "SELECT * FROM PLUSERCONFIG" + userConfigCondition(condition, args) + " ORDER BY PLNAME";
        if (pageSize > 0) {
            sql += " OFFSET " + ((long) (Math.max(pageNo, 1) - 1) * pageSize) + " ROWS FETCH NEXT " + pageSize + " ROWS ONLY";
        }
        return db.select(sql, USER_CONFIG, args.toArray()).toArray(new UserConfig[0]);
    }

    @Override
    public long getCountUserConfig(UserConfig condition) throws PLException {
        List<Object> args = new ArrayList<>();
        return db.number("SELECT COUNT(*) FROM PLUSERCONFIG" + userConfigCondition(condition, args), args.toArray());
    }
}
