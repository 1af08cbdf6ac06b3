/*
 * Callback interface that receives a list of families on success, or a result code on failure.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Family;

import java.util.List;

/**
 * 用于接收家庭列表的接口
 */
public interface FamilyCallback {
    void onSuccess(List<Family> familyList);

    void onFailure(int result);
}
