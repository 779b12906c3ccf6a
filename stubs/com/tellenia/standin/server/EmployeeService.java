/*
 * Part of the stand-in for the app's server (see AppServer): the employees' login to the test
 * accounts. The employees and the types of test account are in employees.json; the test accounts
 * are the accounts of accounts.json with a "testAccountType".
 *
 *   POST /uim/employee/login         dealerNo (the job number) and password (plain, checked by
 *        its MD5): returnObject [{"type":T,"name":...,"num":the number of test accounts of T}],
 *        or a refusal
 *   GET  /uim/employee/testAccount?type=T   one test account of type T picked at random, with a
 *        new one-time password good for five minutes: returnObject {"username","password"}
 *   POST /uim/oauth/token            the login that follows, with that user name and one-time
 *        password: a new session as a password login gives it. The app sends a fixed captcha
 *        here ("8888", EmployeeTestAccoutSelectActivity), so none is checked; the one-time
 *        password stands for it. Any other login is left to LoginService.
 */
package com.tellenia.standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class EmployeeService implements AppServer.Service {

    private static final long PASSWORD_LIFE_MS = 5 * 60 * 1000;

    private final AppServer server;
    private final LoginService login;
    /** test account -> {one-time password, expiry time in ms} */
    private final Map<String, String[]> passwords = new ConcurrentHashMap<String, String[]>();

    EmployeeService(AppServer server, LoginService login) {
        this.server = server;
        this.login = login;
    }

    @Override
    public boolean handle(Request request) throws Exception {
        if (request.is("POST", "/uim/employee/login")) {
            employeeLogin(request, request.params.get("dealerNo"), request.params.get("password"));
        } else if (request.is("GET", "/uim/employee/testAccount")) {
            testAccount(request, request.params.get("type"));
        } else if (request.is("POST", "/uim/oauth/token") && passwords.containsKey(String.valueOf(request.params.get("username")))) {
            String username = request.params.get("username");
            String[] issued = passwords.remove(username);
            if (issued[0].equals(request.params.get("password")) && System.currentTimeMillis() < Long.parseLong(issued[1])) {
                login.grant(request, username);
            } else {
                LoginService.refuse(request, "测试账号的密码错误或已失效");
            }
        } else {
            return false;
        }
        return true;
    }

    private void employeeLogin(Request request, String jobNo, String password) throws Exception {
        JSONObject data = new JSONObject(server.read("employees.json"));
        JSONArray employees = data.getJSONArray("employees");
        for (int i = 0; i < employees.length() && password != null; i++) {
            JSONObject employee = employees.getJSONObject(i);
            if (employee.getString("jobNo").equals(jobNo)
                    && employee.getString("passwordMd5").equals(AppServer.md5(password.getBytes(StandardCharsets.UTF_8)))) {
                JSONArray types = data.getJSONArray("testAccountTypes");
                JSONArray answer = new JSONArray();
                for (int t = 0; t < types.length(); t++) {
                    JSONObject type = types.getJSONObject(t);
                    answer.put(new JSONObject(type.toString()).put("num", String.valueOf(testAccounts(type.getString("type")).size())));
                }
                request.ok(answer);
                return;
            }
        }
        request.fail("工号或密码错误");
    }

    private void testAccount(Request request, String type) throws Exception {
        List<String> accounts = testAccounts(type);
        if (accounts.isEmpty()) {
            request.fail("暂无可用的测试账号");
            return;
        }
        String username = accounts.get(server.random.nextInt(accounts.size()));
        String password = server.newId(8);
        passwords.put(username, new String[]{password, String.valueOf(System.currentTimeMillis() + PASSWORD_LIFE_MS)});
        request.ok(new JSONObject().put("username", username).put("password", password));
    }

    /** The user names of the test accounts of this type. */
    private List<String> testAccounts(String type) throws Exception {
        List<String> names = new ArrayList<String>();
        JSONArray accounts = server.accounts().getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.optString("testAccountType").equals(type)) {
                names.add(account.getString("username"));
            }
        }
        return names;
    }
}
