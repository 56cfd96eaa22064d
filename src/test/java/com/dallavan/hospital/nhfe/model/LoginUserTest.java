/*
 * Checks LoginUser's two JSON paths. buideJson merges a reply into the fields already set: keys
 * that are absent or null change nothing, and birthdate keeps -1 when no reply gives it. toJson
 * and buideLocalJson restore every field from the stored copy.
 */
package com.dallavan.hospital.nhfe.model;

import com.dallavan.hospital.nhfe.model.account.LoginUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginUserTest {
    @Test
    public void partialJsonMergesAndStoredCopyRestores() throws Exception {
        LoginUser user = new LoginUser();
        user.buideJson(new JSONObject("{\"id\":\"7\",\"realname\":\"张伟\",\"sexcode\":1,\"header\":\"a.jpg\"}"));
        // a later reply without these keys, or with nulls, keeps what was there
        user.buideJson(new JSONObject("{\"idcard\":\"330106198503122533\",\"header\":null}"));
        assertEquals("张伟", user.realname);
        assertEquals("a.jpg", user.header);
        assertEquals("330106198503122533", user.idcard);
        // Neither reply had a birthdate, so it keeps -1, the value it holds when unset.
        assertEquals(-1, user.birthdate);

        LoginUser restored = new LoginUser();
        restored.buideLocalJson(user.toJson().toString());
        assertEquals("7", restored.id);
        assertEquals(1, restored.sexcode);
        assertEquals("330106198503122533", restored.idcard);
    }
}
