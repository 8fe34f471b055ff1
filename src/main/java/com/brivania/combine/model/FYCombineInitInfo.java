package com.brivania.combine.model;

/**
 * The game's init data for the channel container; the sandbox container takes its values from
 * the app's config instead.
 */
public class FYCombineInitInfo {
}
