/*
 * Declares one Retrofit call that registers a device through a form-encoded POST to device/add.
 * The result arrives as the full HTTP Response inside an RxJava Observable, so callers see the
 * status code as well as the parsed IdPushResponse body.
 */
package io.idco.idpush.api;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IdPushApi {

    /**
     * Form field names differ from parameter names: appVersion is sent as game_version and type as
     * notification_types.
     */
    @FormUrlEncoded
    @POST("device/add")
    public Observable<Response<IdPushResponse>> deviceAdd(@Field("project_id") String projectId,
                                                          @Field("device_type") int deviceType,
                                                          @Field("game_version") String appVersion,
                                                          @Field("device_model") String deviceModel,
                                                          @Field("device_os") int deviceOs,
                                                          @Field("identifier") String identifier,
                                                          @Field("notification_types") int type,
                                                          @Field("test_type") int testType);
}
