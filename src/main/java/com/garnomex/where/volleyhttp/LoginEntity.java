package com.garnomex.where.volleyhttp;

/**
 * The entity a login answer is parsed into.
 */
public class LoginEntity implements EntityType {
}
