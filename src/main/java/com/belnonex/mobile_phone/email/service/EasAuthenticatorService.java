package com.belnonex.mobile_phone.email.service;

/**
 * AuthenticatorService - Authenticator for Exchange Active Sync
 */
public class EasAuthenticatorService extends AuthenticatorService {
}
