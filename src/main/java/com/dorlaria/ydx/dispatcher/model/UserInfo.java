/*
 * Logged-in dispatcher: identity and contact fields, gender and user type names, and the
 * dispatcher record with its service place. App rebuilds this object from the JSON saved in
 * preferences under "userinfo". Renaming a field therefore changes how previously saved data maps
 * back.
 */
package com.dorlaria.ydx.dispatcher.model;

import com.dorlaria.ydx.dispatcher.model.order.ServicePlace;

/**
 * 登录用户（调度员）信息
 */
public class UserInfo {

    /**
     * The user id; the dispatcher's own id sits in dispatcher.
     */
    private int id;
    private String cell;
    private String firstName;
    private String lastName;
    private String photoPath;
    private String identityNo;
    private String emergencyContactFullname;
    private String emergencyContactPhoneNo;
    private GenderBean gender;
    private UserTypeBean userType;
    private DispatcherBean dispatcher;

    public int getId() {
        return id;
    }

    public String getCell() {
        return cell;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    /**
     * photoPath is the only field that can change after loading. This setter touches only this
     * object, not the saved JSON copy.
     */
    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public String getEmergencyContactFullname() {
        return emergencyContactFullname;
    }

    public String getEmergencyContactPhoneNo() {
        return emergencyContactPhoneNo;
    }

    public GenderBean getGender() {
        return gender;
    }

    public UserTypeBean getUserType() {
        return userType;
    }

    public DispatcherBean getDispatcher() {
        return dispatcher;
    }

    /**
     * 调度员：id 为调度员 id，userId 为用户 id
     */
    public static class DispatcherBean {
        /**
         * The dispatcher record's own id, kept apart from userId.
         */
        private int id;
        private int userId;
        /**
         * The service place this dispatcher belongs to, using the shared ServicePlace type.
         */
        private ServicePlace servicePlace;

        public int getId() {
            return id;
        }

        public int getUserId() {
            return userId;
        }

        public ServicePlace getServicePlace() {
            return servicePlace;
        }
    }

    /**
     * Holds only the readable user type name.
     */
    public static class UserTypeBean {
        private String userTypeName;

        public String getUserTypeName() {
            return userTypeName;
        }
    }

    /**
     * Holds only the readable gender name.
     */
    public static class GenderBean {
        private String genderName;

        public String getGenderName() {
            return genderName;
        }
    }
}
