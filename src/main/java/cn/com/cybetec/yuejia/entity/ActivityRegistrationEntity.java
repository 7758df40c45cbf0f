package cn.com.cybetec.yuejia.entity;

/**
 * Reuses every field and parser of ActivityBriefintripEntity without adding any.
 */
public class ActivityRegistrationEntity extends ActivityBriefintripEntity {
}
