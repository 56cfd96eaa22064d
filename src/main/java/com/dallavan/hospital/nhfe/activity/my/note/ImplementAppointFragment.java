/*
 * Runs the same appointment-history screen as PubAppointFragment, only pointing it at the
 * immunisation appointment endpoint.
 */
package com.dallavan.hospital.nhfe.activity.my.note;

/**
 * 计免预约记录：儿童预防接种的预约（接种点、疫苗、儿童、预约时间、方式、状态），列表同门诊预约记录。
 */
public class ImplementAppointFragment extends PubAppointFragment {

    @Override
    protected String getPath() {
        return "auth/implementappoint/history";
    }
}
