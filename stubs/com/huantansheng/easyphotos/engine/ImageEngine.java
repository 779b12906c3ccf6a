/*
 * Stand-in for EasyPhotos (com.huantansheng.easyphotos), which no registry here serves. Written
 * from this project's callers: the image loader that an album is made with. The stand-in album
 * hands on to the platform's picker, which draws its own thumbnails, so it calls no loader member.
 */
package com.huantansheng.easyphotos.engine;

public interface ImageEngine {
}
