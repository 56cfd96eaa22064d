/*
 * A plain serializable holder for an announcement: its status, two ids, creation time, image URL,
 * title and content.
 */
package com.dallavan.hospital.nhfe.model.announce;

import java.io.Serializable;

public class AnnounceVo implements Serializable {
    public int status;
    public int uid;
    public long createdate;
    public String drid;
    public String imgurl;
    public String title;
    public String content;
}
