/*
 * Declares the withdraw page's Retrofit calls. Each returns an RxJava 1 Observable of the base
 * module's reply envelope and sends the user token as "_token". The status call also sends the
 * last status and bean amount that WithdrawCache keeps, and a null value leaves that query out.
 * Withdraw sends a WithdrawRequest whose JSON keys come from its SerializedName fields. The
 * profile update sends a free-form map, and the avatar goes up as one multipart part. The nested
 * classes are the reply shapes of withdraw and history.
 */
package com.game.baseutil.withdraw;

import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.UserInfo;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Withdraw page endpoints.
 */
public interface WithdrawService {
    String PATH_WITHDRAW_STATUS = "/yellowpage_v3/matrix_general/crazy_vegas/withdraw_status";
    String PATH_WITHDRAW = "/yellowpage_v3/matrix_general/crazy_vegas/withdraw";
    String PATH_WITHDRAW_HISTORY = "/yellowpage_v3/matrix_general/crazy_vegas/withdraw_history";
    String PATH_UPDATE_USER_INFO = "/yellowpage_v3/matrix_general/crazy_vegas/update_user_info";
    String PATH_UPLOAD_AVATAR = "/yellowpage_v3/matrix_general/crazy_vegas/upload_avatar";

    /**
     * statusParam and extraParam are null before the first status has been cached, and Retrofit
     * omits null query values.
     */
    @GET(PATH_WITHDRAW_STATUS)
    Observable<BaseResponse<WithdrawInfoModel>> getWithdrawStatus(@Query("_token") String token,
                                                                  @Query("status_param") String statusParam,
                                                                  @Query("extra_param") String extraParam);

    @POST(PATH_WITHDRAW)
    Observable<BaseResponse<WithdrawResult>> withdraw(@Query("_token") String token, @Body WithdrawRequest request);

    @GET(PATH_WITHDRAW_HISTORY)
    Observable<BaseResponse<WithdrawHistory>> getWithdrawHistory(@Query("_token") String token);

    /**
     * Both profile calls answer with a UserInfo; AvatarUploader forwards the one from uploadAvatar
     * to the withdraw page.
     */
    @POST(PATH_UPDATE_USER_INFO)
    Observable<BaseResponse<UserInfo>> updateUserInfo(@Query("_token") String token, @Body Map<String, Object> body);

    @Multipart
    @POST(PATH_UPLOAD_AVATAR)
    Observable<BaseResponse<UserInfo>> uploadAvatar(@Query("_token") String token, @Part MultipartBody.Part avatar);

    /**
     * Member classes of an interface are implicitly public and static, so Gson can create them
     * without an outer instance.
     */
    class WithdrawResult {
        @SerializedName("cash_amount")
        public int cashAmount;
        @SerializedName("bean_amount")
        public int beanAmount;
    }

    class WithdrawHistory {
        @SerializedName("records")
        public List<Record> records;
    }

    class Record {
        @SerializedName("cash_amount")
        public int cashAmount;
        @SerializedName("bean_amount")
        public int beanAmount;
        /** 0 in review, 1 paid, 2 failed. */
        @SerializedName("status")
        public int status;
        /** Seconds. */
        @SerializedName("time")
        public long time;
    }
}
