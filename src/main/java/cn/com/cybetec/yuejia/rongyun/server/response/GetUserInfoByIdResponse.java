/*
 * Response type for fetching a user by id; its nested result type declares no fields.
 */
package cn.com.cybetec.yuejia.rongyun.server.response;

/**
 * 按 id 取用户信息的应答
 */
public class GetUserInfoByIdResponse {

    public static class ResultEntity {
    }
}
