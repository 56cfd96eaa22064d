/*
 * For each of ModelCache's four dictionary lists, checks that the text lookup given an entry's iid
 * returns that entry's title, and that sex code 0 gives an empty string.
 */
package com.dallavan.hospital.nhfe.cache;

import com.dallavan.hospital.nhfe.model.DictionaryVo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ModelCacheTest {
    private final ModelCache cache = new ModelCache();

    @Test
    public void eachListEntryIsTheTextOfItsCode() {
        for (DictionaryVo vo : cache.getSexTypeList()) {
            assertEquals(vo.title, cache.getSexStr(vo.iid));
        }
        for (DictionaryVo vo : cache.getPaperworkList()) {
            assertEquals(vo.title, cache.getPaperworkStr(vo.iid));
        }
        for (DictionaryVo vo : cache.getHospRankList()) {
            assertEquals(vo.title, cache.getHospRankStr(vo.iid));
        }
        for (DictionaryVo vo : cache.getMedicalCardList()) {
            assertEquals(vo.title, cache.getMedicalCardStr(vo.iid));
        }
        assertEquals("", cache.getSexStr(0));
    }
}
