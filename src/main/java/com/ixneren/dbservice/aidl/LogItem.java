/*
 * Carries one statistics event row: a boxed id and the strings ptt, pfp, pft, pip, did,
 * uploaddate, version, uid, cnid, imsi, msg and ext. generateToken joins ten of these with "|" in
 * a fixed order, hashes the text with MD5 and stores the lowercase hex digest in ptt. It must
 * therefore run after those fields are set, and again whenever one changes. id, pip and ptt are
 * not part of the hashed text. toString prints only id, did, pft, pfp, msg and ext.
 */
package com.ixneren.dbservice.aidl;

import java.io.Serializable;
import java.security.MessageDigest;

/**
 * Entity of table LOG_ITEM: one statistics event waiting for upload.
 */
public class LogItem implements Serializable {
    private Long id;
    private String ptt;
    private String pfp;
    private String pft;
    private String pip;
    private String did;
    private String uploaddate;
    private String version;
    private String uid;
    private String cnid;
    private String imsi;
    private String msg;
    private String ext;

    public LogItem() {
    }

    public LogItem(Long id, String ptt, String pfp, String pft, String pip, String did, String uploaddate,
            String version, String uid, String cnid, String imsi, String msg, String ext) {
        this.id = id;
        this.ptt = ptt;
        this.pfp = pfp;
        this.pft = pft;
        this.pip = pip;
        this.did = did;
        this.uploaddate = uploaddate;
        this.version = version;
        this.uid = uid;
        this.cnid = cnid;
        this.imsi = imsi;
        this.msg = msg;
        this.ext = ext;
    }

    /**
     * Sets the token (ptt): the MD5 of the event's fields, so the server can check the record.
     */
    public void generateToken() {
        // The order is fixed: did, pft, pfp, msg, ext, uploaddate, version, uid, cnid, imsi. A
        // null field joins as the text "null", so did="a" with pft null starts "a|null|". A null
        // field and the string "null" therefore give the same token.
        String source = did + "|" + pft + "|" + pfp + "|" + msg + "|" + ext + "|" + uploaddate + "|" + version
                + "|" + uid + "|" + cnid + "|" + imsi;
        try {
            // MD5 yields 16 bytes, so a successful run sets ptt to 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns the signed byte into 0..255, so each byte prints as two digits: -1
                // becomes 255, giving "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            ptt = sb.toString();
        } catch (Exception e) {
            // If hashing throws, the trace is printed and ptt keeps whatever value it had,
            // possibly null.
            e.printStackTrace();
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPtt() {
        return ptt;
    }

    public void setPtt(String ptt) {
        this.ptt = ptt;
    }

    public String getPfp() {
        return pfp;
    }

    public void setPfp(String pfp) {
        this.pfp = pfp;
    }

    public String getPft() {
        return pft;
    }

    public void setPft(String pft) {
        this.pft = pft;
    }

    public String getPip() {
        return pip;
    }

    public void setPip(String pip) {
        this.pip = pip;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getUploaddate() {
        return uploaddate;
    }

    public void setUploaddate(String uploaddate) {
        this.uploaddate = uploaddate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCnid() {
        return cnid;
    }

    public void setCnid(String cnid) {
        this.cnid = cnid;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", did=" + did + ", pft=" + pft + ", pfp=" + pfp + ", msg=" + msg + ", ext=" + ext + "}";
    }
}
