/*
 * Extends Result with a Pager of UserDeliveryAddressDTO items; entityList is null until
 * setEntityList is called.
 */
package com.velvidex.tyj.entry;

public class UserDeliveryAddressListResult extends Result {

    private Pager<UserDeliveryAddressDTO> entityList;


    public Pager<UserDeliveryAddressDTO> getEntityList() {
        return entityList;
    }

    public void setEntityList(Pager<UserDeliveryAddressDTO> entityList) {
        this.entityList = entityList;
    }
}
