// Product script served by the cloud stand-in for every simulated product. The cloud puts
// "var PROFILE = {...};" (the product's parameters) in front of it.
// jscontrol("encode", device, std, null): standard control -> device packet
// jscontrol("decode", device, reply, std): device reply -> standard data
function profile() {
    return JSON.stringify(PROFILE);
}

function jscontrol(method, device, data, json) {
    if (method == "encode") {
        var std = JSON.parse(data);
        var packet = {act: std.act || "get", set: {}, get: std.params || []};
        for (var i = 0; i < packet.get.length; i++) {
            if (!(packet.get[i] in PROFILE.params)) {
                throw "unknown param " + packet.get[i];
            }
            if (packet.act == "set" && std.vals && std.vals[i] && std.vals[i].length) {
                packet.set[packet.get[i]] = std.vals[i][0].val;
            }
        }
        return JSON.stringify(packet);
    }
    if (method == "decode") {
        var state = JSON.parse(data);
        var asked = JSON.parse(json).params || [];
        var names = asked.length ? asked : Object.keys(state);
        var out = {params: [], vals: []};
        for (var j = 0; j < names.length; j++) {
            out.params.push(names[j]);
            out.vals.push([{val: state[names[j]], idx: 1}]);
        }
        return JSON.stringify(out);
    }
    throw "unknown method " + method;
}
