package com.selreno.sdk.entity;

parcelable TrackerResult;
