/*
 * Request body for Api.checkNickname, holding one nullable nickname string.
 */
package com.norvovia.app.presentation.ui.register.api

class checkNicknamePost(val nickname: String?)
