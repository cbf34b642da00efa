package com.belnonex.mobile_phone.email.service;

/**
 * AuthenticatorService - Authenticator for Exchange ActiveSync Pui
 */
public class EasAuthenticatorServiceAlternate extends AuthenticatorService {
}
