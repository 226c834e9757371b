package com.obroria.openapi.callback;

/**
 * Outcome callback for an action; T is the type of the success result.
 */
public interface ActionCallback<T> {
    /**
     * result 成功执行后返回值
     * This action  successfully executed.
     *
     * @param result contained datas
     */
    void onSuccess(T result);

    /**
     * 执行异常或失败时候的回调
     * action failed callback.
     */
    void onFailed(Throwable throwable);
}
