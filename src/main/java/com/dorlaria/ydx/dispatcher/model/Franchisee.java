/*
 * Franchisee with id, organisation name, listen flag and a contact person. That person's user
 * holds the phone number, names and status.
 */
package com.dorlaria.ydx.dispatcher.model;

/**
 * 加盟商（车企）
 */
public class Franchisee {

    private int id;
    /**
     * Protected, unlike the other fields, so subclasses can read and set it without a setter.
     */
    protected String orgName;
    /**
     * A franchisee-level flag, separate from the contact user's status.
     */
    private boolean listen;
    private ContactPersonBean contactPerson;

    public int getId() {
        return id;
    }

    public String getOrgName() {
        return orgName;
    }

    public boolean isListen() {
        return listen;
    }

    public ContactPersonBean getContactPerson() {
        return contactPerson;
    }

    /**
     * 联系人
     */
    public static class ContactPersonBean {
        private UserBean user;

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            private String cell;
            private String firstName;
            private String lastName;
            /**
             * The same Status type drivers use, so status handling can be shared.
             */
            private Status userStatus;

            public String getCell() {
                return cell;
            }

            public String getFirstName() {
                return firstName;
            }

            public String getLastName() {
                return lastName;
            }

            public Status getUserStatus() {
                return userStatus;
            }
        }
    }
}
