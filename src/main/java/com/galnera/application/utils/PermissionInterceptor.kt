package com.galnera.application.utils

import com.hjq.permissions.IPermissionInterceptor

/**
 * 权限申请拦截器：沿用默认行为
 */
class PermissionInterceptor : IPermissionInterceptor
