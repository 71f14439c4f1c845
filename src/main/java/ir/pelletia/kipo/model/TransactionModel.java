/*
 * Holds five String values, each null until set and returned unchanged by its getter. Nothing here
 * parses CommittedAt as a time or checks Status against fixed values.
 */
package ir.pelletia.kipo.model;

public class TransactionModel {
    private String CommittedAt;
    private String TrackingCode;
    private String Status;
    /**
     * Under default naming its JSON key is ReferingCode, different from RawDataModel's
     * refering_code key.
     */
    private String ReferingCode;
    private String Data;

    public String getCommittedAt() {
        return CommittedAt;
    }

    public void setCommittedAt(String committedAt) {
        CommittedAt = committedAt;
    }

    public String getTrackingCode() {
        return TrackingCode;
    }

    public void setTrackingCode(String trackingCode) {
        TrackingCode = trackingCode;
    }

    public String getReferingCode() {
        return ReferingCode;
    }

    public void setReferingCode(String referingCode) {
        ReferingCode = referingCode;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
