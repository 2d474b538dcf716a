/*
 * Reduces an AccountResponse to its nested response.user for the fetchUserInfo stream. A null
 * inner response throws here, which ends the stream with an error.
 */
package app.lifecycle.login;

import com.youzan.mobile.youzanke.business.account.AccountResponse;
import com.youzan.mobile.youzanke.business.account.User;

import io.reactivex.functions.Function;

/**
 * 从账号接口响应中取出用户
 */
public class UserMapper implements Function<AccountResponse, User> {

    public UserMapper(LoginPresenter presenter) {}

    @Override
    public User apply(AccountResponse accountResponse) throws Exception {
        return accountResponse.response.user;
    }
}
