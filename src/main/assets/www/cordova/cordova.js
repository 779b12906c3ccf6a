/*
 * The page side of the app's Cordova host, copied by LaunchUtils to <files>/www/cordova.
 * cordova.exec(success, fail, service, action, args) hands the call to the native bridge
 * (CordovaBridge.exec); the host answers with cordova.callbackFromNative(callbackId, isSuccess,
 * status, [message], keepCallback), which calls the page's callback. "deviceready" fires once the
 * page has loaded.
 */
(function () {
    if (window.cordova) {
        return;
    }
    var callbacks = {};
    var nextId = 0;
    window.cordova = {
        exec: function (success, fail, service, action, args) {
            var callbackId = service + (nextId++);
            if (success || fail) {
                callbacks[callbackId] = {success: success, fail: fail};
            }
            CordovaBridge.exec(service, action, callbackId, JSON.stringify(args || []));
        },
        callbackFromNative: function (callbackId, isSuccess, status, args, keepCallback) {
            var callback = callbacks[callbackId];
            if (!callback) {
                return;
            }
            var f = isSuccess ? callback.success : callback.fail;
            if (f) {
                f.apply(null, args);
            }
            if (!keepCallback) {
                delete callbacks[callbackId];
            }
        }
    };
    document.addEventListener('DOMContentLoaded', function () {
        var event = document.createEvent('Events');
        event.initEvent('deviceready', false, false);
        document.dispatchEvent(event);
    });
})();
