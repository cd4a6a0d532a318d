/*
 * Maps one saved address row to the ORMLite table UserAddressBean, with column-name constants for
 * queries and plain accessors for the stored fields.
 */
package com.telsavo.reader.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "UserAddressBean")
public class UserAddressBean implements Serializable {

    /**
     * Each constant equals a mapped field's name, which ORMLite uses as the column name by
     * default. Renaming a field without updating its constant breaks lookups by that name.
     */
    public static String USER_ID = "userId";
    public static String USER_NAME = "userName";
    public static String ADDRESS_ID = "addressId";
    public static String PHONE_NUM = "phoneNum";
    public static String ADDRESS = "address";

    /**
     * ORMLite writes the database-generated id back into this field after create, so a new bean
     * reads 0 until then.
     */
    @DatabaseField(generatedId = true)
    private long addressId;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String userName;
    @DatabaseField
    private String phoneNum;
    @DatabaseField
    private String address;

    public String getAddress() {
        return address;
    }

    public long getAddressId() {
        return addressId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
