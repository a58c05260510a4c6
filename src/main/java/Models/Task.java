/*
 * Holds one task record as eight String fields, filled by the constructor in the order given in
 * the comment on the class line and each read or replaced through its own getter and setter. No
 * value is parsed or checked, so the duration, date and urgent flag stay as raw text.
 */
package Models;

public class Task {//AdminId,UserId,Duration,Description,LoggedDate,ProdCode,status,IsUrgent
    String AdminId;
    String UserId;
    String Duration;
    String Description;
    String LoggedDate;
    String ProdCode;
    String status;
    String IsUrgent;

    /**
     * Every parameter is a String, so swapping two arguments still compiles but stores the values
     * in the wrong fields.
     */
    public Task(String adminId, String userId, String duration, String description, String loggedDate, String prodCode, String status, String isUrgent
            ) {
        AdminId = adminId;
        UserId = userId;
        Duration = duration;
        Description = description;
        LoggedDate = loggedDate;
        ProdCode = prodCode;
        this.status = status;
        IsUrgent=isUrgent;
    }

    public String getAdminId() {
        return AdminId;
    }

    public void setAdminId(String adminId) {
        AdminId = adminId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getLoggedDate() {
        return LoggedDate;
    }

    public void setLoggedDate(String loggedDate) {
        LoggedDate = loggedDate;
    }

    public String getProdCode() {
        return ProdCode;
    }

    public void setProdCode(String prodCode) {
        ProdCode = prodCode;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The parameter has the same name as the field, so the assignment must go through this.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsUrgent() {
        return IsUrgent;
    }

    public void setIsUrgent(String isUrgent) {
        IsUrgent = isUrgent;
    }
}
