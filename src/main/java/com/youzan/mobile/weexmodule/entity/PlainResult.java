/*
 * Result envelope that adds a typed data payload to the success flag and message inherited from
 * BaseResult.
 */
package com.youzan.mobile.weexmodule.entity;

import androidx.annotation.Keep;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
@Keep
public class PlainResult<T> extends BaseResult {
    public T data;
}
