package com.pelderix.ads;

/**
 * One entry that {@link DeviceInfo#pickAllWeighted} puts in a weighted order; entries are told apart
 * by identity.
 */
public class Candidate {
}
