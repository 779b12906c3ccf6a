/*
 * Stand-in for Cenarius' route (com.m.cenarius.route.Route): one entry of the route table, a JSON
 * list of {"uri": page address, "file": path under the download URL and the cache folder,
 * "hash": lowercase hex MD5 of the file}.
 */
package com.m.cenarius.route;

public class Route {
    public String uri;
    public String file;
    public String hash;
}
