/*
 * Carries only the status and message fields inherited from BaseResponse.
 */
package vn.com.elmevik.item.favorite;

public class UnfollowResponse extends BaseResponse {

}
